package app.crop;

public final class RefreshRunnable implements Runnable {

    public final SubToolFragment owner;

    @Override
    public final void run() {
        // Reads position when it runs, not when it was posted.
        this.owner.bindCropView(this.owner.position);
    }

    public RefreshRunnable(SubToolFragment owner) {
        this.owner = owner;
    }
}
