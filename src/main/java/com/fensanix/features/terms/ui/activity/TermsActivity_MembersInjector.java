/*
 * Keeps a TermsRepository provider, and on each injectMembers call takes one repository from it
 * and writes it straight into the activity's field. create only wraps the provider. The static
 * injectTermsRepo sets the field from a ready value without using any provider.
 */
package com.fensanix.features.terms.ui.activity;

import com.fensanix.features.terms.api.helpers.TermsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets TermsActivity.termsRepo. It must run before the activity reads that field.
 */
public final class TermsActivity_MembersInjector implements MembersInjector<TermsActivity> {
  private final Provider<TermsRepository> termsRepoProvider;

  public TermsActivity_MembersInjector(Provider<TermsRepository> termsRepoProvider) {
    this.termsRepoProvider = termsRepoProvider;
  }

  public static MembersInjector<TermsActivity> create(Provider<TermsRepository> termsRepoProvider) {
    return new TermsActivity_MembersInjector(termsRepoProvider);
  }

  @Override
  public void injectMembers(TermsActivity instance) {
    injectTermsRepo(instance, termsRepoProvider.get());
  }

  public static void injectTermsRepo(TermsActivity instance, TermsRepository termsRepo) {
    instance.termsRepo = termsRepo;
  }
}
