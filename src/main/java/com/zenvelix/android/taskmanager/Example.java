/*
 * Three sample task graphs built with TaskGroup. Each task sleeps two seconds, logs its thread and
 * returns a Bundle of strings. Downstream tasks read upstream bundles from getInput() under the
 * name passed to the upstream constructor, so keys must match exactly, case included: "a" in
 * start, "A" in start1 and start2. Each graph ends with an enqueueWithEnd task made by the
 * no-argument constructor, so that task has a random UUID name.
 */
package com.zenvelix.android.taskmanager;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Example {

    /**
     * Builds a diamond: b and c follow a, d follows both b and c, e follows d, and an end task
     * comes last.
     */
    public static void start() {


        Task a = new ChainTask("a") {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {

                // An interrupt during the sleep is only printed; the task still logs and returns
                // its bundle.
                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Example", "do taska " + Thread.currentThread().getName());
                Bundle bundle = new Bundle();
                bundle.putString("taskname", "A");
                bundle.putString("transname", "traA");
                return bundle;
            }
        };


        Task b = new ChainTask("b") {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Example", "do taskb " + Thread.currentThread().getName());
                // The task reads getInput(), not the data argument, which none of these tasks use.
                // A missing "a" entry would throw NullPointerException here.
                Log.e("Example", "do taskb " + Thread.currentThread().getName() + " from task a" + getInput().get("a").getString("taskname"));

                Bundle bundle = new Bundle();
                bundle.putString("taskname", "B");
                bundle.putString("transname", "traB");
                return bundle;
            }
        };


        Task c = new ChainTask("c") {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {
                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Example", "do taskc " + Thread.currentThread().getName());
                Log.e("Example", "do taskc " + Thread.currentThread().getName() + " from task a" + getInput().get("a").getString("taskname"));
                Bundle bundle = new Bundle();
                bundle.putString("taskname", "C");
                bundle.putString("transname", "traC");
                return bundle;
            }
        };


        Task d = new ChainTask("d") {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Example", "do taskd " + Thread.currentThread().getName());
                // d's group follows both btask and ctask, so d reads both "b" and "c".
                // TaskGroup.getOutput merges the outputs of every task of every parent group into
                // one name-keyed map.
                Log.e("Example", "do taskd " + Thread.currentThread().getName() + " from task b" + getInput().get("b").getString("taskname"));
                Log.e("Example", "do taskd " + Thread.currentThread().getName() + " from task c" + getInput().get("c").getString("taskname"));
                Bundle bundle = new Bundle();
                bundle.putString("taskname", "D");
                bundle.putString("transname", "traD");
                return bundle;
            }
        };



        Task e = new ChainTask("e") {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {
                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Example", "do taske " + Thread.currentThread().getName());
                Log.e("Example", "do taske " + Thread.currentThread().getName() + " from task d" + getInput().get("d").getString("taskname"));
                // Key "a" is read from getTransferData(), the ITransParams map. The line above
                // reads the direct parent "d" from getInput().
                Log.e("Example", "do taske " + Thread.currentThread().getName() + " from task a trans data" + getTransferData().get("a").getString("taskname"));
                Bundle bundle = new Bundle();
                bundle.putString("taskname", "e");
                bundle.putString("transname", "trae");
                return bundle;
            }
        };
        // One single-task group is made per task; the links are added by the then calls below.
        TaskGroup beginTask = TaskGroup.beginWith(a);
        TaskGroup btask = TaskGroup.beginWith(b);
        TaskGroup ctask = TaskGroup.beginWith(c);
        TaskGroup dtask = TaskGroup.beginWith(d);
        TaskGroup etask = TaskGroup.beginWith(e);

        // then is called once per follower: a gets b and c, and d gets two parents, btask and
        // ctask.
        beginTask.then(btask);
        beginTask.then(ctask);

        btask.then(dtask);
        ctask.then(dtask);

        dtask.then(etask);

        etask.enqueueWithEnd(new ChainTask() {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {
                Log.e("Example", "do enqueueWithEnd ");


                // Returning null adds no entry, since TaskGroup.getOutput skips null outputs.
                return null;
            }
        });

    }


    /**
     * Puts b and c into one group after a with then(b, c), then chains the end task onto the
     * returned group.
     */
    public static void start1() {

        Task a = new ChainTask("A") {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Example", "do taska " + Thread.currentThread().getName());

                Bundle bundle = new Bundle();
                bundle.putString("taskname", "A");
                bundle.putString("transname", "traA");
                return bundle;
            }
        };

        Task b = new ChainTask("B") {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {
                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Example", "do taskb " + Thread.currentThread().getName());
                Log.e("Example", "do taskb " + getInput().get("A").getString("taskname"));
                Bundle bundle = new Bundle();
                bundle.putString("taskname", "B");
                return bundle;
            }
        };

        Task c = new ChainTask("C") {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {
                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Example", "do taskc " + Thread.currentThread().getName());
                // c reads the same "A" entry as b, since both follow the same group.
                Log.e("Example", "do taskc " + getInput().get("A").getString("taskname"));
                Bundle bundle = new Bundle();
                bundle.putString("taskname", "C");
                return bundle;
            }
        };
        TaskGroup beginTask = TaskGroup.beginWith(a);
        beginTask.then(b,c).enqueueWithEnd(new ChainTask() {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {
                // This uses Bundle.get, which returns an Object, rather than getString. A missing
                // "C" entry or a null map throws NullPointerException.
                Log.e("Example", "enqueueWithEnd getTransferData " + getTransferData().get("C").get("taskname"));
                return null;
            }
        });



    }

    /**
     * Starts with a and b combined into one group, then chains c and the end task.
     */
    public static void start2() {

        Task a = new ChainTask("A") {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {

                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Example", "do taska " + Thread.currentThread().getName());

                Bundle bundle = new Bundle();
                bundle.putString("taskname", "A");
                bundle.putString("transname", "traA");
                return bundle;
            }
        };

        Task b = new ChainTask("B") {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {
                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Example", "do taskb " + Thread.currentThread().getName());
                // b's bundle is returned, but no task in this method reads "B".
                Bundle bundle = new Bundle();
                bundle.putString("taskname", "B");
                return bundle;
            }
        };

        Task c = new ChainTask("C") {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {
                try {
                    TimeUnit.SECONDS.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Example", "do taskc " + Thread.currentThread().getName());
                Log.e("Example", "do taskc " + getInput().get("A").getString("taskname"));
                Bundle bundle = new Bundle();
                bundle.putString("taskname", "C");
                return bundle;
            }
        };

        // combine(Task...) passes both tasks to TaskManager.beginWith, unlike
        // combine(TaskGroup...), which merges existing groups.
        TaskGroup beginTask = TaskGroup.combine(a,b);
        beginTask.then(c).enqueueWithEnd(new ChainTask() {
            @Override
            public Bundle doWork(Map<String, Bundle> data) {
                Log.e("Example", "enqueueWithEnd getTransferData " + getTransferData().get("C").get("taskname"));
                return null;
            }
        });



    }


}
