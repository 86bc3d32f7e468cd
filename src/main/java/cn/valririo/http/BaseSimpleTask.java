package cn.valririo.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small AsyncTask: myOnPreExecute on the calling thread, myDoInBackground on a worker thread,
 * myOnPostExecute with its result on the main thread.
 */
public abstract class BaseSimpleTask<T> {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    protected void myOnPreExecute() {
    }

    protected abstract T myDoInBackground(Object... params);

    protected void myOnPostExecute(T result) {
    }

    public void execute(final Object... params) {
        myOnPreExecute();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final T result = myDoInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        myOnPostExecute(result);
                    }
                });
            }
        });
    }
}
