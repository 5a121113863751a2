/*
 * Queues report payloads and posts them one at a time on worker threads, reporting results to a
 * single listener. addRequest only queues a payload. dispatchRequests starts the head of the queue
 * when nothing is running. Each request's finish callback reports the outcome and then dispatches
 * the next one, so the queue drains one request at a time. With no connection, every queued
 * payload goes to onFailure and the queue is cleared without sending.
 */
package com.renletor.aob_sessionreporting;

import java.util.ArrayList;

class NetworkRequestManager {

    interface OnCompletionListener {
        void onSuccess();
        void onFailure(ArrayList<String> failedRequests);
    }

    private OnCompletionListener onCompletionListener;
    private final ArrayList<NetworkRequest> requestQueue = new ArrayList<>();
    /**
     * Count of running requests, kept at 0 or 1 by dispatchRequests. It is read and changed only
     * while holding the requestQueue lock.
     */
    private int requestsInProgress;

    void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    void addRequest(String url, String data) {
        NetworkRequest request = new NetworkRequest(url, data);
        synchronized(requestQueue) {
            requestQueue.add(request);
        }
    }

    void dispatchRequests() {
        NetworkRequest request;
        synchronized(requestQueue) {
            // Returning while a request runs is what keeps sending one at a time.
            if (requestsInProgress > 0 || requestQueue.size() == 0) return;

            if (!NetworkHelpers.isConnected()) {
                if (onCompletionListener != null) {
                    ArrayList<String> failedRequests = new ArrayList<>();
                    for (NetworkRequest failedRequest : requestQueue) {
                        failedRequests.add(failedRequest.getData());
                    }

                    onCompletionListener.onFailure(failedRequests);
                }
                requestQueue.clear();
                return;
            }

            // The count is raised before the lock is released, so a concurrent dispatch sees a
            // request in flight and does not start a second one.
            requestsInProgress++;
            request = requestQueue.remove(0);
        }
        request.onFinish(
            new Runnable() {
                @Override
                public void run() {
                    reportCompletion(request);
                    synchronized (requestQueue) {
                        requestsInProgress--;
                        // Runs on the finished request's worker thread. It re-enters the same lock
                        // to start the next request.
                        dispatchRequests();
                    }
                }
            }
        );
        request.start();
    }

    /**
     * A failed request's payload goes to onFailure. Otherwise onSuccess fires only when the queue
     * is empty after the request finishes.
     */
    private void reportCompletion(NetworkRequest request) {
        boolean isComplete;
        synchronized (requestQueue) {
            isComplete = requestQueue.size() == 0;
        }
        if (request.isFailed() && onCompletionListener != null) {
            ArrayList<String> failedRequests = new ArrayList<>();
            failedRequests.add(request.getData());
            onCompletionListener.onFailure(failedRequests);
        } else if (isComplete && onCompletionListener != null) {
            onCompletionListener.onSuccess();
        }
    }
}
