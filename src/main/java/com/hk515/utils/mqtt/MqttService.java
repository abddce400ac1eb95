/*
 * Keeps an MQTT push connection alive and turns incoming messages into JPush notification
 * broadcasts. onStartCommand uses resolveTopics to decide whether to connect. connect runs
 * MqttConnectOnSubscribe on the single-thread executor, and MqttConnectSubscriber handles the
 * result on the main thread, registering the ping receiver and arming a repeating alarm. Each
 * alarm broadcast leads to a ping on the executor. A failed ping or a failed connect starts a new
 * attempt. mqttClient, topics and clientId are package-visible because those helper classes read
 * and write them.
 */
package com.hk515.utils.mqtt;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.hk515.app.AppConfig;
import com.hk515.base.MApplication;
import com.hk515.utils.LogUtils;
import com.hk515.utils.PreferenceUtils;
import com.hk515.utils.StringUtils;
import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttSimpleCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * MQTT推送服务
 * 连接服务器、订阅topics、通过闹钟定时ping，并将收到的消息转发为JPush通知广播
 */
public class MqttService extends Service implements MqttSimpleCallback {

    /**
     * Preference key for the comma-joined topic list that saveTopics writes and resolveTopics
     * reads back.
     */
    private final String recentTopicsKey = "KEY_MQTT_RENCENTLY_TOPIC";
    /**
     * 4 × 60 000 + 30 000 = 270 000 ms, so the alarm repeats every 4.5 minutes.
     */
    private final long pingInterval = 4 * 60 * 1000 + 30 * 1000;//270000
    String clientId = "";
    /**
     * Replaced on each connection attempt. It stays null until the first one, so the executor
     * tasks catch the resulting exceptions.
     */
    IMqttClient mqttClient;
    /**
     * One worker thread serialises connect, subscribe, ping and disconnect. They run in submission
     * order and never use mqttClient at the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    String[] topics = null;
    /**
     * Topics replaced by a start intent. closeClient unsubscribes them before disconnecting and
     * then clears the field.
     */
    private String[] pendingTopics = null;

    private Subscription subscription;
    /**
     * Created while the service is constructed on the main thread, so reconnect tasks posted here
     * run on the main thread.
     */
    Handler handler = new Handler();


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 在start的时候进行连接
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // resolveTopics returns false only when no new topics arrived and the client is still
        // connected. In that case a repeated start changes nothing.
        if (resolveTopics(intent) && topics != null && topics.length > 0 ) {
            //连接
            connect();

            //显示一条通知
            startForeground(273, new Notification());

            //启动前台服务
            startService(new Intent(this, MqttPromoteService.class));
        }
        return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);
    }

    /**
     * Clears pending reconnects and the ping alarm before starting, so no older retry or ping runs
     * against the new attempt. The alarm returns only after a success. This is called from the
     * main thread and also from MqttPingTask on the executor.
     */
    final void connect() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        cancelAlarm();

        subscription = Observable.create(new MqttConnectOnSubscribe(this))
                .subscribeOn(Schedulers.from(executor))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MqttConnectSubscriber(this));
    }



    /**
     * 判断是否需要重新连接
     *
     * 1, intent带有topics：记录旧topics，应用并保存新topics，需要重新连接
     * 2, mqttClient 已连接：无需重新连接
     * 3, 否则从本地记录读取topics，没有记录则使用默认值，需要重新连接
     *
     * @param intent
     * @return
     */
    private boolean resolveTopics(Intent intent) {

        boolean isNeedReconnect;

        // A null intent, such as on a system restart of the service, is treated as carrying no
        // topics.
        String[] paramsTopics = intent != null ? intent.getStringArrayExtra("EXTRA_TOPICS") : null;

        if (paramsTopics != null && paramsTopics.length > 0) {

            //记录旧的topics，断开前取消订阅
            pendingTopics = topics;

            //需要重新连接
            isNeedReconnect = true;

            // The new topics apply from the next connection. The old ones were kept above so
            // closeClient can unsubscribe them.
            topics = paramsTopics;

            saveTopics(paramsTopics);
        } else {

            //如果已连接，并且mqtt client可用
            if (mqttClient != null && mqttClient.isConnected()) {
                //无需重新连接
                isNeedReconnect = false;
            } else {

                isNeedReconnect = true;

                boolean isFromSp = false;
                //如果本地记录不为空
                String cacheTopics = PreferenceUtils.getString(recentTopicsKey, "");
                if (!StringUtils.isEmpty(cacheTopics)) {
                    // For example, "T_A,T_B" splits into two topics. A value of only commas splits
                    // into an empty array and falls through to the default.
                    String[] cacheTopicsArray = cacheTopics.split(",");
                    if (cacheTopicsArray != null && cacheTopicsArray.length > 0) {
                        topics = cacheTopicsArray;
                        isFromSp = true;
                    }
                }

                // The default topic is used when nothing was saved or the saved value yields no
                // topics.
                if (isFromSp == false) {
                    //如果本地记录不存在，手动赋值
                    topics = new String[]{"T_YK"};
                }
            }

        }

        return isNeedReconnect;
    }

    /**
     * Does nothing if the client is null or already disconnected. Failures are swallowed so the
     * connection attempt that calls this still goes ahead. pendingTopics stays set if unsubscribe
     * throws.
     */
    final void closeClient() {
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                if (pendingTopics != null && pendingTopics.length > 0) {
                    mqttClient.unsubscribe(pendingTopics);
                    pendingTopics = null;
                }

                mqttClient.disconnect();
            } catch (Exception e) {
                //已经断开连接
            }
        }
    }

    private void saveTopics(String[] paramsTopics) {
        StringBuilder sbTopics = new StringBuilder();
        // Joins the topics with commas and no trailing separator, so {"A","B"} becomes "A,B", the
        // format resolveTopics splits.
        for (int i = 0; i < paramsTopics.length; i++) {
            String topic = paramsTopics[i];
            sbTopics.append(topic + ((i == paramsTopics.length - 1) ? "" : ","));
        }

        LogUtils.logInfo("mqtt", "save topics --> " + sbTopics.toString());

        PreferenceUtils.putString(recentTopicsKey, sbTopics.toString());
    }

    /**
     * 设置闹钟
     */
    final void  scheduleAlarm() {
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent pingIntent = new Intent("ACTION_MQTT_PING");
        // The action and request code 1366 must match the PendingIntent built in cancelAlarm, or
        // cancel will not find this alarm.
        PendingIntent mKeepAlivePendingIntent = PendingIntent.getBroadcast(this, 1366, pingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // An RTC alarm does not wake the device. The first ping comes 15 s from now and then every
        // pingInterval. Setting the alarm again with the same PendingIntent replaces it rather
        // than adding a second one.
        mAlarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 15 * 1000, pingInterval, mKeepAlivePendingIntent);
    }

    /**
     * 取消闹钟
     */
    private void cancelAlarm() {
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent pingIntent = new Intent("ACTION_MQTT_PING");
        PendingIntent mKeepAlivePendingIntent = PendingIntent.getBroadcast(this, 1366, pingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(mKeepAlivePendingIntent);
    }

    public void disconnectInBackground() {
        // Queued behind any pending connect or ping on the same worker thread.
        executor.execute(new MqttDisconnectTask(this));
    }

    /**
     * Called from inside the connection attempt on the executor thread, so the task waits until
     * that attempt returns.
     */
    final void subscribeTopics() {
        if (topics != null && topics.length > 0) {
            //如果连接成功，进行订阅
            if (mqttClient != null && mqttClient.isConnected()) {
                executor.execute(new MqttSubscribeTask(this));
            }
        }
    }

    /**
     * Returns one QoS 1 entry per topic, aligned by index with topics. topics must not be null
     * when this is called.
     */
    final  int[] getQosArray() {
        int[] qosTopics = new int[topics.length];
        for (int i = 0; i < topics.length; i++) {
            qosTopics[i] = 1;
        }
        return qosTopics;
    }

    /**
     * PING
     */
    public void sendPing() {
        LogUtils.logInfo("mqtt", "MQTT PING ...");
        // The alarm broadcast arrives on the main thread, so the blocking ping is moved to the
        // executor.
        executor.execute(new MqttPingTask(this));
    }


    /**
     * 连接断开回调
     */
    @Override
    public void connectionLost() {

        LogUtils.logError("mqtt", "connection Lost");
        // Does not reconnect directly. The rescheduled alarm fires about 15 s later, and if that
        // ping throws, MqttPingTask calls connect.
        scheduleAlarm();
    }

    /**
     * mqtt消息接收
     */
    @Override
    public void publishArrived(String s, byte[] bytes, int i, boolean b) {

        // Decodes the payload with the platform default charset.
        String content = new String(bytes);

        LogUtils.logInfo("mqtt msg arrived --> " + content);

        try {

            JSONObject jObjMsg = new JSONObject(content);
            String title = jObjMsg.optString("title");
            String alert = jObjMsg.optString("alert");
            // optJSONObject returns null when "extras" is missing or is not an object. toString
            // then throws, and the message is only logged.
            String extras = jObjMsg.optJSONObject("extras").toString();

            broadcastNotification(title, alert, extras);

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 发送通知
     *
     * @param title
     * @param alert
     * @param extras
     */
    private void broadcastNotification(String title, String alert, String extras) {

        if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(alert) && !StringUtils.isEmpty(extras)) {

            // Builds the received-notification action of JPush with the app package as category,
            // carrying the extras, alert and title as JPush extras.
            Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
            intent.addCategory(MApplication.getAppContext().getPackageName());
            intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
            intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
            // Outside env 2 the title gets a prefix, so "Hi" becomes "mqtt:Hi".
            intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, ((AppConfig.env != 2)) ? ("mqtt:" + title) : (title));

            sendBroadcast(intent);
        }
    }

    /**
     * Stops the Rx attempt, pending reconnects and the alarm so nothing starts a new connection,
     * then queues the disconnect before shutdown. shutdown still runs tasks already queued, but
     * execute after shutdown would be rejected.
     */
    @Override
    public void onDestroy() {

        LogUtils.logInfo("mqtt", "mqtt service had been killed !");

        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        cancelAlarm();

        try {
            unregisterReceiver(pingReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver was not registered because no connect had succeeded.
        }

        disconnectInBackground();

        executor.shutdown();

        super.onDestroy();
    }

    /**
     * Field initialisers run at construction, whatever their position, so this exists before
     * onStartCommand. The same instance is used for both register and unregister.
     */
    BroadcastReceiver pingReceiver = new MqttPingReceiver(this);
}
