/*
 * Abstract node owned by a JobController through its job field. The owner must call setJob before
 * dispose or toString, because both read the field through getJob. dispose removes the node from
 * that controller. The node always reports itself active and returns no list.
 */
package com.prinelix.birthdaywishes;

import kotlin.jvm.internal.Intrinsics;

public abstract class JobNode extends NodeBase implements Disposable, NodeState {
   public JobController job;

   @Override
   public NodeList getList() {
      return null;
   }

   @Override
   public void dispose() {
      this.getJob().removeNode(this);
   }

   @Override
   public boolean isActive() {
      return true;
   }

   /**
    * Throws an UninitializedPropertyAccessException, naming the job property, when setJob has not
    * been called.
    */
   public final JobController getJob() {
      JobController job = this.job;
      if (job == null) {
         Intrinsics.throwUninitializedPropertyAccessException("job");
      }

      return job;
   }

   public final void setJob(JobController job) {
      this.job = job;
   }

   /**
    * Produces the node's simple name and hex address followed by the owning job's address, so it
    * also fails when no job is set.
    */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(ObjectDescriptions.simpleName(this));
      builder.append('@');
      builder.append(ObjectDescriptions.hexAddress(this));
      builder.append("[job@");
      builder.append(ObjectDescriptions.hexAddress(this.getJob()));
      builder.append(']');
      return builder.toString();
   }
}
