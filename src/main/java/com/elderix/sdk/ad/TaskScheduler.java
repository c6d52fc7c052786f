/*
 * Queues tasks from any thread and runs them on a Handler about once a second. enqueue adds to
 * pending under a lock. Each tick merges pending into ready, keeps ready sorted by timestamp with
 * one task per key, removes the due tasks from the front and executes them, ignoring exceptions.
 * flush stops ticking and merges without running anything. With no handler nothing is ever posted.
 */
package com.elderix.sdk.ad;

import android.os.Handler;

import com.elderix.sdk.callback.Clock;
import com.elderix.sdk.callback.QueuedTask;
import com.elderix.sdk.callback.TaskQueue;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public final class TaskScheduler implements TaskQueue {
   private Handler handler = null;
   private LinkedList<QueuedTask> pending = null;
   LinkedList<QueuedTask> ready = null;
   /**
    * Guards only pending; ready is touched by the tick and by flush.
    */
   private Object lock = new Object();
   Clock clock = null;
   private Runnable tick = new ScheduleTick(this);

   public TaskScheduler(Handler handler, Clock clock) {
      this.pending = new LinkedList();
      this.ready = new LinkedList();
      this.handler = handler;
      this.clock = clock;
   }

   void runDue(LinkedList<QueuedTask> tasks, long now) {
      this.sortPending(tasks);
      LinkedList dueTasks = new LinkedList();

      // The scan stops at the first task whose isDue is false, so tasks behind it wait for a later
      // tick even if they are due.
      while(tasks.size() > 0 && ((QueuedTask)tasks.getFirst()).isDue(now)) {
         dueTasks.add((QueuedTask)tasks.removeFirst());
      }

      Iterator iterator = dueTasks.iterator();

      while(iterator.hasNext()) {
         QueuedTask task = (QueuedTask)iterator.next();

         try {
            task.execute();
         } catch (Exception ignored) {
            ;
         }
      }

   }

   // Merges newly enqueued tasks into the list, replacing a task with the same key and keeping timestamp order.
   private void sortPending(LinkedList<QueuedTask> tasks) {
      LinkedList newTasks = this.swapPending();
      ListIterator newIterator = newTasks.listIterator(0);

      while(newIterator.hasNext()) {
         QueuedTask newTask = (QueuedTask)newIterator.next();
         ListIterator existingIterator = tasks.listIterator(0);

         while(existingIterator.hasNext()) {
            QueuedTask existing = (QueuedTask)existingIterator.next();
            // An older task with the same key is dropped, so each key appears at most once.
            if(existing.getKey().equals(newTask.getKey())) {
               existingIterator.remove();
               break;
            }
         }

         boolean foundLater = false;
         ListIterator positionIterator = tasks.listIterator(0);

         while(positionIterator.hasNext()) {
            QueuedTask other = (QueuedTask)positionIterator.next();
            if(other.getTimestamp() > newTask.getTimestamp()) {
               foundLater = true;
               break;
            }
         }

         if(foundLater) {
            // Example: with timestamps [5,10,20] and a new 12, the scan stops on 20 and
            // previousIndex is 2, so add gives [5,10,12,20]. A new 3 stops on 5 and goes in at
            // index 0. Equal timestamps place the new task after the existing ones.
            int index = positionIterator.previousIndex();
            if(index == -1) {
               tasks.addFirst(newTask);
            } else {
               tasks.add(index, newTask);
            }
         } else {
            tasks.addLast(newTask);
         }
      }

   }

   private LinkedList<QueuedTask> swapPending() {
      synchronized(this.lock) {
         LinkedList taken = this.pending;
         this.pending = new LinkedList();
         return taken;
      }
   }

   @Override
   public final void schedule() {
      if(this.handler != null) {
         // Removing the pending tick first means repeated calls push the next tick back one second
         // instead of stacking ticks.
         this.handler.removeCallbacks(this.tick);
         this.handler.postDelayed(this.tick, 1000L);
      }

   }

   @Override
   public final void enqueue(QueuedTask task) {
      if(task != null) {
         synchronized(this.lock) {
            this.pending.add(task);
         }
      }

   }

   @Override
   public final void flush() {
      if(this.handler != null) {
         this.handler.removeCallbacks(this.tick);
      }

      // Merges pending tasks into ready without running any. Ticking stays stopped until schedule
      // is called again.
      this.sortPending(this.ready);
   }
}
