// Stand-in for Firebase JobDispatcher (com.firebase:firebase-jobdispatcher), which no registry here
// serves. Only the members the app calls; scheduling is handed on to the platform JobScheduler.
package com.firebase.jobdispatcher;

/**
 * Holds one immutable job built by Job.Builder, which defaults to an until-next-boot lifetime, an
 * immediate trigger and no constraints; setConstraints ORs its flags into one int mask.
 */
public final class Job {

  private final Class<? extends JobService> service;
  private final String tag;
  private final int lifetime;
  private final boolean replaceCurrent;
  private final JobTrigger trigger;
  private final int constraints;

  private Job(Builder builder) {
    this.service = builder.service;
    this.tag = builder.tag;
    this.lifetime = builder.lifetime;
    this.replaceCurrent = builder.replaceCurrent;
    this.trigger = builder.trigger;
    this.constraints = builder.constraints;
  }

  public Class<? extends JobService> getService() {
    return service;
  }

  public String getTag() {
    return tag;
  }

  public int getLifetime() {
    return lifetime;
  }

  public boolean shouldReplaceCurrent() {
    return replaceCurrent;
  }

  public JobTrigger getTrigger() {
    return trigger;
  }

  public int getConstraints() {
    return constraints;
  }

  public static final class Builder {
    private Class<? extends JobService> service;
    private String tag;
    private int lifetime = Lifetime.UNTIL_NEXT_BOOT;
    private boolean replaceCurrent;
    private JobTrigger trigger = Trigger.NOW;
    private int constraints;

    Builder() {
    }

    public Builder setService(Class<? extends JobService> service) {
      this.service = service;
      return this;
    }

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    public Builder setLifetime(int lifetime) {
      this.lifetime = lifetime;
      return this;
    }

    public Builder setReplaceCurrent(boolean replaceCurrent) {
      this.replaceCurrent = replaceCurrent;
      return this;
    }

    public Builder setTrigger(JobTrigger trigger) {
      this.trigger = trigger;
      return this;
    }

    public Builder setConstraints(int... constraints) {
      int all = 0;
      for (int constraint : constraints) {
        all |= constraint;
      }
      this.constraints = all;
      return this;
    }

    public Job build() {
      if (service == null || tag == null) {
        throw new IllegalStateException("A job needs a service and a tag");
      }
      return new Job(this);
    }
  }
}
