/*
 * Reads duration and position from the media view once per tick. It feeds them, in that order, to
 * the due progress callbacks, to the start and quartile tracking, and to the subclass's progress
 * display.
 */
package jp.co.a.a.b.a.a.video;

class PositionUpdateRunnable implements Runnable {
    final PositionTimerTask timerTask;

    PositionUpdateRunnable(PositionTimerTask positionTimerTask) {
        this.timerTask = positionTimerTask;
    }

    @Override
    public void run() {
        VideoAdView videoAdView = (VideoAdView) this.timerTask.owner.videoViewRef.get();
        int duration = videoAdView.mediaView.getDuration();
        int currentPosition = videoAdView.mediaView.getCurrentPosition();
        this.timerTask.owner.fireCallbacks(duration, currentPosition);
        this.timerTask.owner.onProgress(duration, currentPosition);
        this.timerTask.owner.updateProgress(duration, currentPosition);
    }
}
