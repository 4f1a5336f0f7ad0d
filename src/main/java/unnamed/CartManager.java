/*
 * Keeps one cart task and one cart update task in static fields, so all callers share them.
 * startTask cancels any earlier cart task before running the new one, under the CartManager class
 * lock. updateCart and forceUpdateCart use a separate lock on CartUpdateTask. Each starts a new
 * update only when none is in flight; otherwise it attaches the listener to the running one. The
 * forced variant first clears a stored update-time preference.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import print.io.beans.productvariants.OrderItem;

public class CartManager {

    public static List<OrderItem> orderItems;

    private static CartAsyncTask task;
    private static CartUpdateTask updateTask;

    public static CartAsyncTask getTask() {
        synchronized (CartManager.class) {
            return task;
        }
    }

    public static void cancelTask() {
        synchronized (CartManager.class) {
            if (task != null) {
                task.cancel(true);
                task = null;
            }
        }
    }

    public static void startTask(CartAsyncTask task) {
        synchronized (CartManager.class) {
            // cancelTask takes the same monitor again, which Java allows, and cancels the old task
            // with interruption before the field is replaced.
            cancelTask();

            CartManager.task = task;
            CartManager.task.execute();
        }
    }

    public static void forceUpdateCart(Context context, CartUpdateTask.UpdateListener listener) {
        synchronized (CartUpdateTask.class) {
            // A null field or a finished task means no update is in flight. Otherwise the listener
            // joins the running update and no new task starts.
            if (updateTask == null || updateTask.isDone()) {
                startUpdate(context, listener, true);
            } else {
                updateTask.addListener(listener);
            }
        }
    }

    public static void updateCart(Context context) {
        updateCart(context, null);
    }

    public static void updateCart(Context context, CartUpdateTask.UpdateListener listener) {
        synchronized (CartUpdateTask.class) {
            if (updateTask == null || updateTask.isDone()) {
                startUpdate(context, listener, false);
            } else {
                updateTask.addListener(listener);
            }
        }
    }

    private static void startUpdate(Context context, CartUpdateTask.UpdateListener listener, boolean force) {
        if (force) {
            // Removing this preference key is the only difference between a forced and a normal
            // update.
            AppUtils.getPreferences(context).edit().remove("LAST_SHOPPING_CART_PRICES_UPDATE_TIME").commit();
        }

        AppUtils.stopTask(updateTask);

        updateTask = new CartUpdateTask(context, new CompletionListener() {
            @Override
            public void onComplete(boolean successful) {
                // Clearing the field on completion lets the next updateCart call start a fresh
                // task.
                updateTask = null;
            }
        });
        updateTask.addListener(listener);
        updateTask.start();
    }
}
