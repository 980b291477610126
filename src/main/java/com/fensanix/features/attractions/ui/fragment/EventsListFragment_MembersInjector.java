/*
 * Fills three fields of an existing EventsListFragment: the Otto Bus, an EventsHelper and an
 * AttractionsHelper. The constructor keeps one provider per field. injectMembers pulls a value
 * from each in turn and passes it to the matching static setter, which assigns the field directly.
 * The static setters can also be used one at a time.
 */
package com.fensanix.features.attractions.ui.fragment;

import com.fensanix.features.attractions.api.helper.AttractionsHelper;
import com.fensanix.features.attractions.api.helper.EventsHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventsListFragment_MembersInjector implements MembersInjector<EventsListFragment> {
  private final Provider<Bus> ottoBusProvider;

  private final Provider<EventsHelper> eventsHelperProvider;

  private final Provider<AttractionsHelper> attractionsHelperProvider;

  public EventsListFragment_MembersInjector(Provider<Bus> ottoBusProvider,
      Provider<EventsHelper> eventsHelperProvider,
      Provider<AttractionsHelper> attractionsHelperProvider) {
    this.ottoBusProvider = ottoBusProvider;
    this.eventsHelperProvider = eventsHelperProvider;
    this.attractionsHelperProvider = attractionsHelperProvider;
  }

  public static MembersInjector<EventsListFragment> create(Provider<Bus> ottoBusProvider,
      Provider<EventsHelper> eventsHelperProvider,
      Provider<AttractionsHelper> attractionsHelperProvider) {
    return new EventsListFragment_MembersInjector(ottoBusProvider, eventsHelperProvider, attractionsHelperProvider);
  }

  @Override
  public void injectMembers(EventsListFragment instance) {
    // Fields are set in the order bus, events helper, attractions helper. Each provider is queried
    // once per call, so injecting the same fragment twice replaces all three values.
    injectOttoBus(instance, ottoBusProvider.get());
    injectEventsHelper(instance, eventsHelperProvider.get());
    injectAttractionsHelper(instance, attractionsHelperProvider.get());
  }

  public static void injectOttoBus(EventsListFragment instance, Bus ottoBus) {
    instance.ottoBus = ottoBus;
  }

  public static void injectEventsHelper(EventsListFragment instance, EventsHelper eventsHelper) {
    instance.eventsHelper = eventsHelper;
  }

  public static void injectAttractionsHelper(EventsListFragment instance,
      AttractionsHelper attractionsHelper) {
    instance.attractionsHelper = attractionsHelper;
  }
}
