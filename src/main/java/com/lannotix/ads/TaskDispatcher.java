/*
 * Runs ExecutorTasks in groups, with at most maxConcurrent groups active at a time. A task that
 * isDuplicateOf the first task of an existing group joins that group and takes its executor. Any
 * other task starts a new group at the tail of waitList, or at its head when inserted with
 * priority. startNextTasks moves groups from the head of waitList into workList and starts every
 * task in each moved group. removeTask refills free slots through a CompletionHandler post, not
 * within the removal call itself.
 */
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskDispatcher {
    /**
     * Counts groups, not tasks: a group of three duplicate tasks takes one slot.
     */
    public int maxConcurrent;
    /**
     * Holds the groups already started; the tasks in one group share one executor.
     */
    public List<List<ExecutorTask>> workList;
    public List<List<ExecutorTask>> waitList;
    /**
     * While true, startNextTasks does nothing; no method here sets it.
     */
    public boolean paused;
    /**
     * When false, insertTask only queues the task, and the caller must call startNextTasks.
     */
    public boolean autoDispatch;
    /**
     * The handler posted by the latest removeTask; each removal replaces it.
     */
    public CompletionHandler scheduler;

    public TaskDispatcher(int maxConcurrent) {
        this(maxConcurrent, true);
    }

    public TaskDispatcher(int maxConcurrent, boolean autoDispatch) {
        this.maxConcurrent = maxConcurrent;
        // The capacity is only a size hint; startNextTasks enforces the limit.
        this.workList = new ArrayList(maxConcurrent);
        this.waitList = new ArrayList();
        this.autoDispatch = autoDispatch;
    }

    public void addTask(ExecutorTask task) {
        this.insertTask(task, false);
    }

    public void insertTask(ExecutorTask task, boolean priority) {
        if (task != null) {
            // The task gets this dispatcher as its listener even when it only joins an existing
            // group.
            task.listener = this;
            // A duplicate of a running group joins it with that group's executor and returns at
            // once. It is neither queued nor started here.
            int groupIndex = this.findCompatibleGroup(task, this.workList);
            if (groupIndex >= 0) {
                return;
            }

            groupIndex = this.findCompatibleGroup(task, this.waitList);
            // With no match, a new one-task group goes at the tail, and groupIndex becomes its
            // index.
            if (groupIndex < 0) {
                groupIndex = this.waitList.size();
                List<ExecutorTask> newTaskGroup = new ArrayList();
                newTaskGroup.add(task);
                this.waitList.add(newTaskGroup);
            }

            // Moves the task's group, new or existing, to the head. For example, waitList [A, B,
            // C] plus a new group D at index 3 becomes [D, A, B, C].
            if (priority && groupIndex != 0) {
                List<ExecutorTask> priorityGroup = this.waitList.remove(groupIndex);
                this.waitList.add(0, priorityGroup);
            }

            LogcatLogger.log("Wait List:" + this.waitList.size() + "  Work List:" + this.workList.size());
            this.dispatchIfAutoEnabled();
        }

    }

    public final boolean removeFromQueue(ExecutorTask task, List<List<ExecutorTask>> taskGroups) {
        Iterator<List<ExecutorTask>> groupIterator = taskGroups.iterator();

        List<ExecutorTask> group = null;
        boolean removed;
        // Stops at the first group holding the task, so it removes at most one occurrence. After
        // break, the update clause does not run, so group still refers to the match.
        for (removed = false; groupIterator.hasNext(); group = null) {
            group = groupIterator.next();
            if (group.contains(task)) {
                group.remove(task);
                removed = true;
                break;
            }
        }

        // An emptied group is dropped; in workList this frees a concurrency slot.
        if (removed && group.isEmpty()) {
            taskGroups.remove(group);
        }

        return removed;
    }

    public final void dispatchIfAutoEnabled() {
        if (this.autoDispatch) {
            startNextTasks();
        }
    }

    public void startNextTasks() {
        if (!this.paused) {
            // Example: maxConcurrent 2 with one running group and three waiting. One group moves
            // over, and the loop ends with two in workList and two in waitList.
            while (this.workList.size() < this.maxConcurrent && this.waitList.size() > 0) {
                List<ExecutorTask> group = this.waitList.get(0);
                this.waitList.remove(0);
                this.workList.add(group);
                // Iterates over a copy, so the group can change while a task starts without
                // breaking this loop.
                Iterator taskIterator = (new ArrayList(group)).iterator();

                while (taskIterator.hasNext()) {
                    ExecutorTask task = (ExecutorTask) taskIterator.next();
                    task.start();
                    LogcatLogger.log("Start task:" + task);
                }
            }

            LogcatLogger.log("Wait List:" + this.waitList.size() + "  Work List:" + this.workList.size());
        }
    }

    public void removeTask(ExecutorTask task) {
        // waitList is searched only when the task is not found in workList.
        if (!this.removeFromQueue(task, this.workList)) {
            this.removeFromQueue(task, this.waitList);
        }

        if (this.workList.isEmpty() && this.waitList.isEmpty()) {
            LogcatLogger.log("Task dispatcher becomes empty.");
        }

        // Calls cancel on the handler from the previous removal before replacing it.
        if (this.scheduler != null) {
            this.scheduler.cancel();
        }

        this.scheduler = new CompletionHandler();
        // startNextTasks runs when this post executes, after removeTask has returned.
        this.scheduler.post(new Runnable() {
            public void run() {
                TaskDispatcher.this.startNextTasks();
            }
        });
    }

    /**
     * Compares the task only with the first task of each non-empty group. On a match it also sets
     * the task's executor and appends the task to the group, then returns the index. It returns -1
     * when no group matches. Because of these side effects, a call is never just a lookup.
     */
    public final int findCompatibleGroup(ExecutorTask task, List<List<ExecutorTask>> taskGroups) {
        int index = 0;

        while (index < taskGroups.size()) {
            List<ExecutorTask> group = taskGroups.get(index);
            if (!group.isEmpty()) {
                ExecutorTask referenceTask = group.get(0);
                if (task.isDuplicateOf(referenceTask)) {
                    task.setExecutor(referenceTask.getExecutor());
                    group.add(task);
                    return index;
                }
            }

            ++index;
        }

        return -1;
    }

    /**
     * Searches running groups first, then waiting ones. A task with a null tag never matches, even
     * when tag is null.
     */
    public List<ExecutorTask> findTasksByTag(Object tag) {
        ArrayList result = new ArrayList();
        Iterator groupIterator = this.workList.iterator();

        while (groupIterator.hasNext()) {
            List ls = (List) groupIterator.next();
            Iterator taskIterator = ls.iterator();

            while (taskIterator.hasNext()) {
                ExecutorTask task = (ExecutorTask) taskIterator.next();
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    result.add(task);
                }
            }
        }

        groupIterator = this.waitList.iterator();

        while (groupIterator.hasNext()) {
            List ls = (List) groupIterator.next();
            Iterator taskIterator = ls.iterator();

            while (taskIterator.hasNext()) {
                ExecutorTask task = (ExecutorTask) taskIterator.next();
                if (task.getTag() != null && task.getTag().equals(tag)) {
                    result.add(task);
                }
            }
        }

        return result;
    }

    /**
     * Iterates over the collected list rather than the groups, so the groups may change while
     * cancel runs.
     */
    public void cancelTasksByTag(Object tag) {
        List<ExecutorTask> taskList = this.findTasksByTag(tag);
        Iterator taskIterator = taskList.iterator();

        while (taskIterator.hasNext()) {
            ExecutorTask task = (ExecutorTask) taskIterator.next();
            task.cancel();
        }

    }
}
