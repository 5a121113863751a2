package com.renletor.aob_sessionreporting;

/**
 * Posts one payload on its own new thread.
 */
class NetworkRequest implements Runnable {

    private String data;
    private String url;

    private Runnable onFinish;

    NetworkRequest(String url, String data) {
        this.url = url;
        this.data = data;
    }

    String getData() {
        return data;
    }

    void start() {
        Thread thread = new Thread(this);
        thread.start();
    }

    void onFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    /**
     * The response, or null on failure, is discarded, and onFinish runs in either case on the
     * worker thread.
     */
    @Override
    public void run() {
        NetworkHelpers.postData(url, data);
        if (onFinish != null) {
            onFinish.run();
        }
    }
}
