/*
 * Loops on a worker thread while the service's alarmRunning flag is set. Each tick raises the
 * shared counter and calls retryIfNeeded, and every third tick calls syncRoomsIfOnline and
 * pingServer.
 */
package com.hk515.utils.im;

/**
 * 心跳任务
 */
class HeartbeatTask implements Runnable {
    final ImService service;

    HeartbeatTask(ImService service) {
        this.service = service;
    }

    public void run() {
        while (true) {
            // 循环退出条件
            if (!service.alarmRunning || Thread.currentThread().isInterrupted()) {
                break;
            }

            ImService.lastCheckTime += 1;

            service.retryIfNeeded();

            // 每15秒尝试同步数据
            if (ImService.lastCheckTime % 3 == 0) {
                service.syncRoomsIfOnline();

                service.pingServer();
            }

            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the loop.
                break;
            }
        }
    }
}
