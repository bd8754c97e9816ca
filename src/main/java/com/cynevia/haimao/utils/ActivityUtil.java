/*
 * Keeps one process-wide stack of open activities in a single enum instance, so any code can reach
 * the newest activity, finish it, or finish others by class. Callers push an activity with add and
 * take it out with remove or removeTop; the stack is not pruned anywhere else. Most methods lock
 * on the stack for their check-then-act steps. setApplication must be called before jump can start
 * screens from the application context.
 */
package com.cynevia.haimao.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cynevia.haimao.App;

import java.util.Iterator;
import java.util.Stack;

public enum  ActivityUtil {

    INSTANCE;
    /**
     * The newest activity sits at the top; iteration runs from the oldest entry at the bottom.
     */
    public final Stack<Activity> activityStack = new Stack<>();

    public void add(Activity activity){
        synchronized (activityStack) {
            activityStack.add(activity);
        }
    }

    public Activity getTop(){
        synchronized (activityStack) {
            // Returns null on an empty stack instead of letting peek throw EmptyStackException.
            return !activityStack.isEmpty() ? activityStack.peek() : null;
        }
    }

    public void finish(){
        Activity activity = null;
        synchronized(activityStack){
            if(!activityStack.isEmpty()){
                // The pop happens under the lock, but finishing happens after it is released; an
                // empty stack leaves activity null, which finish(Activity) ignores.
                activity =activityStack.pop();
            }
        }
        finish(activity);
    }

    public void finishAll(){
        // Finishes each tracked activity without popping it, so entries leave the stack only
        // through remove, removeTop or the class-based finish methods.
        for(Activity activity:activityStack){
            finish(activity);
        }
    }

    /**
     * Compares exact runtime classes, so a subclass of clazz is finished too; with stack [Main,
     * Detail, Main] and clazz Main, only Detail is removed and finished.
     */
    public void finishAllExcept(Class clazz){
        synchronized (activityStack){
            Iterator<Activity> iterator = activityStack.iterator();
            while(iterator.hasNext()){
                Activity activity = iterator.next();
                if(activity.getClass()!=clazz){
                    // Removing through the iterator lets the stack shrink mid-walk without a
                    // ConcurrentModificationException.
                    iterator.remove();
                    activity.finish();
                }
            }
        }
    }

    /**
     * Drops the top entry without finishing it.
     */
    public void removeTop(){
        synchronized(activityStack){
            if(!activityStack.isEmpty()){
                activityStack.pop();
            }
        }
    }

    public void finish(Activity ac){
        if(ac!=null){
            ac.finish();
        }
    }

    public void finish(Class clazz){
        synchronized (activityStack){
            for(Activity activity:activityStack){
                if(activity.getClass()==clazz){
                    activityStack.remove(activity);
                    finish(activity);
                    // Only the first, oldest match is handled; breaking right after the remove
                    // keeps the for-each loop from touching the changed stack.
                    break;
                }
            }
        }
    }

    public void remove(Activity activity){
        synchronized (activityStack){
            if(!activityStack.isEmpty()){
                activityStack.remove(activity);
            }
        }
    }

    private App application;

    public App getApplication() {
        return application;
    }

    public void setApplication(App application) {
        this.application = application;
    }

    public void jump(Class clazz){
        if(application==null){
            Log.e("application","application is null!");
        }
        else{
            Intent intent=new Intent(application,clazz);
            // Starting an activity from the application context rather than from an activity
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }
}
