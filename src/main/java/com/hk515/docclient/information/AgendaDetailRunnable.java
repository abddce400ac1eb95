package com.hk515.docclient.information;

/** Loads the agenda item's live posts again (they go on while the meeting runs). */
class AgendaDetailRunnable implements Runnable {
    final AgendaDetailActivity activity;

    AgendaDetailRunnable(AgendaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadData(null, activity.meeting.getAgendaId(), "", "", activity.restartRequestCode);
    }
}
