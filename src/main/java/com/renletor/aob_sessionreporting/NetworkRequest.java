package com.renletor.aob_sessionreporting;

/**
 * Posts one payload on its own new thread.
 */
class NetworkRequest implements Runnable {

    private String data;
    private String url;

    private Runnable onFinish;
    private boolean failed;

    NetworkRequest(String url, String data) {
        this.url = url;
        this.data = data;
    }

    String getData() {
        return data;
    }

    boolean isFailed() {
        return failed;
    }

    void start() {
        Thread thread = new Thread(this);
        thread.start();
    }

    void onFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    /**
     * The response is discarded; a null one marks the request failed. onFinish runs in either
     * case on the worker thread.
     */
    @Override
    public void run() {
        failed = NetworkHelpers.postData(url, data) == null;
        if (onFinish != null) {
            onFinish.run();
        }
    }
}
