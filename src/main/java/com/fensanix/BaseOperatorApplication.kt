/*
 * Builds the app's dependency graph and fills the framework's lists of features according to the
 * loaded config. onCreate sets the API and config URLs, builds the framework component and then
 * one Dagger component per feature, and then calls setup. setup fills the UI module list,
 * navigation overlay, app shortcuts and about items. Each init*Module method first writes values
 * and callback lambdas into shared static constants objects and then returns an empty module, so
 * features reach each other through those lambdas. Config flags are read through the ConfigLoader
 * singleton with !!, so a missing config or flag throws NullPointerException. setup must run only
 * after every component exists.
 */
package com.fensanix

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.location.Location
import android.os.Build
import android.view.View
import com.fensanix.api.interceptors.AccessTokenInterceptor
import com.fensanix.api.interceptors.DeviceInterceptor
import com.fensanix.api.interceptors.OAuthInterceptor
import com.fensanix.api.model.AboutItem
import com.fensanix.config.ConfigLoader
import com.fensanix.config.di.ConfigModule
import com.fensanix.di.AppComponent
import com.fensanix.di.AppModule
import com.fensanix.di.AppModuleProvider
import com.fensanix.di.DaggerAppComponent
import com.fensanix.events.di.DaggerEventsComponent
import com.fensanix.events.di.EventsComponent
import com.fensanix.events.di.EventsConstants
import com.fensanix.events.di.EventsModule
import com.fensanix.events.di.EventsModuleProvider
import com.fensanix.events.util.AdvertHelper
import com.fensanix.features.appupdate.UpdateInterceptor
import com.fensanix.features.appupdate.UpdateUtils
import com.fensanix.features.explore.di.ExploreModule
import com.fensanix.features.tickets.di.TicketsModule
import com.fensanix.features.tickets.ui.activity.TicketingActivity
import com.fensanix.framework.BaseFrameworkApplication
import com.fensanix.framework.api.interceptor.CapabilityInterceptor
import com.fensanix.framework.api.interceptor.NetworkConnectionInterceptor
import com.fensanix.framework.di.ApiModule
import com.fensanix.framework.di.DaggerFrameworkComponent
import com.fensanix.framework.di.FrameworkConstants
import com.fensanix.framework.di.FrameworkModule
import com.fensanix.framework.di.UiModule
import com.fensanix.framework.ui.navigationdrawer.model.LinkItem
import com.fensanix.framework.ui.navigationdrawer.model.MenuItem
import com.fensanix.framework.util.ExtraAboutItems
import com.fensanix.framework.util.feedback.FeedbackUtils
import com.fensanix.framework.util.tracking.FirebaseTracker
import com.fensanix.moose.di.DaggerMooseComponent
import com.fensanix.moose.di.MooseComponent
import com.fensanix.moose.di.MooseConstants
import com.fensanix.moose.di.MooseModule
import com.fensanix.moose.di.MooseModuleProvider
import com.fensanix.moose.ui.shortcuts.FavouritesShortcut
import com.fensanix.moose.ui.shortcuts.JourneyPlanShortcut
import com.fensanix.moose.ui.shortcuts.TimetablesShortcut
import com.fensanix.puffin.di.DaggerPuffinComponent
import com.fensanix.puffin.di.PuffinComponent
import com.fensanix.puffin.di.PuffinConstants
import com.fensanix.puffin.di.PuffinModule
import com.fensanix.puffin.di.PuffinModuleProvider
import com.fensanix.puffin.di.puffinComponent
import com.fensanix.puffin.ui.shortcuts.TicketListShortcut
import com.fensanix.puffin.ui.shortcuts.TicketShortcut
import com.fensanix.puffin.util.adverts.AdvertUtils
import com.fensanix.user.di.DaggerUserComponent
import com.fensanix.user.di.UserComponent
import com.fensanix.user.di.UserConstants
import com.fensanix.user.di.UserModule
import com.fensanix.user.di.UserModuleProvider
import com.readystatesoftware.chuck.ChuckInterceptor

/** This class should be extended by operator's application class */
open class BaseOperatorApplication : BaseFrameworkApplication(),
    MooseModuleProvider,
    PuffinModuleProvider,
    UserModuleProvider,
    EventsModuleProvider,
    AppModuleProvider {

    /**
     * Assigned only by the matching init*Component method; reading one before initComponents has
     * run throws UninitializedPropertyAccessException.
     */
    override lateinit var mooseComponent: MooseComponent
    override lateinit var puffinComponent: PuffinComponent
    override lateinit var userComponent: UserComponent
    override lateinit var eventsComponent: EventsComponent
    override lateinit var appComponent: AppComponent

    /**
     * Inits API module with the interceptors required by all modules.
     */
    open fun initApiModule(): ApiModule {
        // The shared list is cleared first, so calling initApiModule again replaces the
        // interceptors instead of adding duplicates; entries are appended in the order written.
        FrameworkConstants.interceptors.run {
            clear()
            add(NetworkConnectionInterceptor(applicationContext))
            add(UpdateInterceptor(applicationContext, R.drawable.navigation_menu_logo))
            // All capabilities are passed as one comma-separated string, not as separate values.
            add(CapabilityInterceptor("ticketing-single-journey,ticketing-verifications,ticketing-group-tickets,ticketing-carnets,ticketing-multiple-barcode-providers"))
            add(AccessTokenInterceptor(applicationContext))
            add(DeviceInterceptor(applicationContext))
            add(OAuthInterceptor(applicationContext))
            // debug tooling for staging and demo builds only
            if ("production" == "staging" ||
                "operator" == "demo") {
                add(ChuckInterceptor(applicationContext))
            }
        }

        // The module gets no arguments; the interceptors reach the network layer only through the
        // shared list filled above.
        return ApiModule()
    }

    /**
     * initApiModule and initFrameworkModule are evaluated as builder arguments, so their writes to
     * FrameworkConstants happen here, before build.
     */
    override fun initFrameworkComponent() {
        frameworkComponent = DaggerFrameworkComponent.builder()
            .context(this)
            .apiModule(initApiModule())
            .configModule(ConfigModule())
            .frameworkModule(initFrameworkModule())
            .build()
    }

    override fun initFrameworkModule(): FrameworkModule {
        FrameworkConstants.launchActivity = LaunchActivity::class.java
        FrameworkConstants.buildName = "34.0"
        // Evaluated on every call rather than once, so it reflects the current last user; it needs
        // the puffin component to exist and yields an empty string when there is no last user.
        FrameworkConstants.userId = {
            applicationContext.puffinComponent().userRepository().lastUser?.userId ?: ""
        }
        // Builds a new map on each call; with a null config the interpolation gives the text null,
        // for example 34.0-null, and a missing token becomes an empty string.
        FrameworkConstants.feedbackMap = {
            val params = HashMap<String, String>()
            params["app_version"] = "34.0-${ConfigLoader.getInstance().config?.version}"
            params["access_token"] = applicationContext.puffinComponent().userRepository().token ?: ""

            params
        }

        return FrameworkModule()
    }

    override fun initMooseComponent() {
        mooseComponent = DaggerMooseComponent.builder()
            .context(this)
            .mooseModule(initMooseModule())
            .build()
    }

    override fun initMooseModule(): MooseModule {
        // When the puffin flag is false these two constants are not assigned here and keep any
        // earlier value.
        if (ConfigLoader.getInstance().config?.modules?.puffin!!) {
            MooseConstants.ticketingIntent = { Intent(it, TicketingActivity::class.java) }
            MooseConstants.advertView = { context, layoutInflater, viewGroup ->
                AdvertUtils.getTicketAdvertView(context, layoutInflater, viewGroup)
            }
        }

        if (ConfigLoader.getInstance().config?.modules?.events!!) {
            // One local variable captured by both lambdas below, so set-up and removal share a
            // single helper; it is created and set up on the first search only, so later adView
            // arguments are ignored until removal resets it.
            var advertHelper: AdvertHelper? = null
            MooseConstants.searchAdvertLayout = R.layout.advert_search
            MooseConstants.setUpSearchAdvertHelper = { adView: View, term: String?, location: Location? ->
                if (advertHelper == null) {
                    advertHelper = AdvertHelper()
                    advertHelper?.setUp(this@BaseOperatorApplication, adView)
                }

                advertHelper?.search(term, location)
            }
            // Cancelling and nulling the helper makes the next search create a fresh helper bound
            // to whatever view it is given.
            MooseConstants.removeSearchAdvertHelper = {
                advertHelper?.cancel()
                advertHelper = null
            }
        }

        return MooseModule()
    }

    override fun provideExploreModule(): ExploreModule {
        return ExploreModule()
    }

    override fun provideTicketsModule(): TicketsModule {
        return TicketsModule()
    }

    override fun initPuffinComponent() {
        puffinComponent = DaggerPuffinComponent.builder()
            .context(this)
            .puffinModule(initPuffinModule())
            .build()
    }

    override fun initPuffinModule(): PuffinModule {
        // Empty when the config has no Android stripe token. googlePay, by contrast, throws if it
        // is missing.
        PuffinConstants.stripe = ConfigLoader.getInstance().config?.tokens?.stripe?.android ?: ""
        PuffinConstants.googlePay = ConfigLoader.getInstance().config?.features?.googlePay!!
        // Both arguments are forced non-null with !!, so a null name or location throws before the
        // call reaches MooseConstants.
        PuffinConstants.directUserToLocation = { name: String?, location: Location? ->
            MooseConstants.directUserToLocation(applicationContext, name!!, location!!)
        }

        return PuffinModule()
    }

    override fun initUserComponent() {
        userComponent = DaggerUserComponent.builder()
            .context(this)
            .userModule(initUserModule())
            .build()
    }

    override fun initUserModule(): UserModule {
        // Unlike the stripe token, these have no fallback and stay null when the config lacks
        // them.
        UserConstants.clientId = ConfigLoader.getInstance().config?.tokens?.clientId?.android
        UserConstants.clientSecret = ConfigLoader.getInstance().config?.tokens?.clientSecret?.android

        return UserModule()
    }

    override fun initEventsComponent() {
        eventsComponent = DaggerEventsComponent.builder()
            .context(this)
            .eventsModule(initEventsModule())
            .build()
    }

    override fun initEventsModule(): EventsModule {
        // The lambda parameters are non-null here, so nothing is forced before delegating to
        // MooseConstants.
        EventsConstants.directUserToLocation = { name: String, location: Location ->
            MooseConstants.directUserToLocation(applicationContext, name, location)
        }
        EventsConstants.locationWithinServiceArea = { context: Context, location: Location ->
            MooseConstants.locationWithinServiceArea(context, location)
        }

        return EventsModule()
    }

    override fun initAppComponent() {
        appComponent = DaggerAppComponent.builder()
            .context(this)
            .appModule(initAppModule())
            .build()
    }

    override fun initAppModule(): AppModule {
        return AppModule()
    }

    override fun loadAppConfig() {
        // Defaults are loaded first and load runs afterwards.
        ConfigLoader.getInstance().loadDefaults(this)
        ConfigLoader.getInstance().load(this)
    }

    override fun setupModules(modules: MutableList<UiModule>) {
        // Clearing first means the list holds exactly what this method adds; the three app modules
        // are always present and come first.
        modules.clear()
        modules.add(appComponent.appUiModule()) // application generic functionality
        modules.add(appComponent.whatsNewUiModule()) // application version information
        modules.add(appComponent.aboutUiModule()) // about activity itself

        if (ConfigLoader.getInstance().config?.modules?.moose!!) {
            modules.add(mooseComponent.departuresUiModule()) // outbound departures
            modules.add(mooseComponent.disruptionsUiModule()) // disruptions
            modules.add(mooseComponent.exploreUiModule()) // attractions, etc.
            modules.add(mooseComponent.favouritesUiModule()) // favourite stops, etc.
            modules.add(mooseComponent.journeyPlannerUiModule()) // journey planner
            modules.add(mooseComponent.lineJourneyUiModule()) // individual line and journey views
            modules.add(mooseComponent.linesUiModule()) // list of lines
            modules.add(mooseComponent.liveBusesUiModule()) // live (bus) map
            modules.add(mooseComponent.searchUiModule()) // stops, etc. search
        }

        // The watch module comes from mooseComponent but is gated only by the watch flag,
        // independently of the moose flag.
        if (ConfigLoader.getInstance().config?.modules?.watch!!) {
            modules.add(mooseComponent.watchUiModule()) // favourite and nearby stops on a watch
        }

        if (ConfigLoader.getInstance().config?.modules?.puffin!!) {
            modules.add(puffinComponent.cardsUiModule()) // smart cards
            modules.add(puffinComponent.checkoutUiModule()) // checkout UI
            modules.add(puffinComponent.coverageUiModule()) // ticket coverage UI
            modules.add(puffinComponent.permitsUiModule()) // permits
            modules.add(puffinComponent.ticketsUiModule()) // buying tickets
            modules.add(puffinComponent.verificationUiModule()) // ticket verification
            modules.add(puffinComponent.vouchersUiModule()) // vouchers
        }

        if (ConfigLoader.getInstance().config?.modules?.user!!) {
            modules.add(userComponent.loginUiModule()) // login/registration, etc.
            modules.add(userComponent.termsUiModule()) // terms and conditions
        }

        if (ConfigLoader.getInstance().config?.modules?.events!!) {
            modules.add(eventsComponent.attractionsUiModule()) // attractions from events
            // The rewards feature flag is read only when events are enabled, so its absence throws
            // only in that case.
            if (ConfigLoader.getInstance().config?.features?.rewards!!) {
                modules.add(eventsComponent.rewardsUiModule()) // rewards (offers) system
            }
        }
    }

    override fun setupAppShortcuts(shortcuts: ArrayList<ShortcutInfo>) {
        // ShortcutInfo exists only from API 25; on older devices the list is returned without
        // being cleared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return
        }

        shortcuts.clear()

        if (ConfigLoader.getInstance().config?.modules?.puffin!!) {
            // A single ticket shortcut is preferred; when TicketShortcut.create returns null the
            // ticket list shortcut is used instead.
            shortcuts.add((TicketShortcut.create(applicationContext) ?: TicketListShortcut.create(applicationContext)))
        }
        if (ConfigLoader.getInstance().config?.modules?.moose!!) {
            shortcuts.add(FavouritesShortcut.create(applicationContext))
            shortcuts.add(JourneyPlanShortcut.create(applicationContext))
            shortcuts.add(TimetablesShortcut.create(applicationContext))
        }
    }

    override fun setupAboutItems(items: ArrayList<AboutItem>) {
        // The items are built in three groups, in this order: ticketing, user account, then
        // information.
        items.clear()

        if (ConfigLoader.getInstance().config?.modules?.puffin!!) {
            items.add(AboutItem.getHeaderAboutItem("Ticketing"))

            // The vouchers items are split by position. For a list [A, B], a logged-in user sees
            // A, the smart cards, the permits and then B, while a logged-out user sees only B.
            val accountItems = puffinComponent.vouchersUiModule().aboutItem() ?: ArrayList()
            if (applicationContext.puffinComponent().userRepository().isLoggedIn) {
                accountItems.getOrNull(0)?.let { items.add(it) }
                puffinComponent.cardsUiModule().aboutItem()?.let { items.addAll(it) } // Smart cards
                puffinComponent.permitsUiModule().aboutItem()?.let { items.addAll(it) } // Permits
            }
            accountItems.lastOrNull()?.let { items.add(it) } // Vouchers

            // Verification items are added after the vouchers entry and only for a logged-in user.
            if (applicationContext.puffinComponent().userRepository().isLoggedIn) {
                puffinComponent.verificationUiModule().aboutItem()?.let { items.addAll(it) }
            }
        }

        if (ConfigLoader.getInstance().config?.modules?.user!!) {
            items.add(AboutItem.getHeaderAboutItem("User account"))
            items.add(InitialScreenAboutItem())
            items.add(DarkThemeAboutItem())
            if (ConfigLoader.getInstance().config?.modules?.puffin!!) {
                // Ticket preferences appear under the user account header only when both the user
                // and puffin modules are enabled.
                puffinComponent.ticketsUiModule().aboutItem()?.let { items.addAll(it) }
            }
            userComponent.loginUiModule().aboutItem()?.let { items.addAll(it) }
        }

        items.add(AboutItem.getHeaderAboutItem("Information"))

        appComponent.whatsNewUiModule().aboutItem()?.let { items.addAll(it) }
        // Terms are taken from userComponent even when the user module flag is false, since the
        // component is always built.
        userComponent.termsUiModule().aboutItem()?.let { items.addAll(it) }
        appComponent.licenceUiModule().aboutItem()?.let { items.addAll(it) }
        // config details for staging and demo builds only
        if ("production" == "staging" ||
            "operator" == "demo") {
            items.add(ExtraAboutItems.getConfigAboutItem(applicationContext))
        }
        // The version and package items are always the last two entries.
        items.add(ExtraAboutItems.getAppVersionAboutItem(applicationContext, "34.0"))
        items.add(ExtraAboutItems.getAppPackageAboutItem(applicationContext))
    }

    override fun setupNavigation(overlay: MutableMap<Int, MenuItem>) {
        // The link receives a lambda that builds the feedback URL, not a URL computed now; the
        // entry is stored under the feedback menu id and replaces any existing entry there.
        overlay[R.id.menu_feedback] = LinkItem {
            FeedbackUtils.createFeedbackUrl(applicationContext, "NavigationDrawer")
        }.also {
            it.order = 998
            it.iconRes = R.drawable.ic_nav_feedback
            it.extraIconRes = R.drawable.ic_nav_external_link
            // Labels come from string resources, so they follow the device locale.
            it.extraIconDescription = getString(R.string.content_description_external_link)

            it.title = getString(R.string.give_feedback_navigation_menu)
        }
    }

    fun initComponents() {
        // The framework component is built first; the feature components follow in a fixed order,
        // and setup must run only after all of them exist.
        initFrameworkComponent()

        initMooseComponent()
        initPuffinComponent()
        initUserComponent()
        initEventsComponent()
        initAppComponent()
    }

    fun setup() {
        // frameworkComponent is forced with !!, so calling setup before initComponents throws; a
        // null list from a component skips only that step.
        frameworkComponent!!.uiModules()?.let { setupModules(it) }
        frameworkComponent!!.navigationOverlay()?.let { setupNavigation(it) }
        frameworkComponent!!.appShortcuts()?.let { setupAppShortcuts(it) }
        // About items are filled last, after the UI modules they read from have been registered.
        appComponent.aboutItems()?.let { setupAboutItems(it) }
    }

    override fun onCreate() {
        super.onCreate()

        // System properties override the built-in URLs; each falls back to its default when the
        // property is unset.
        FrameworkConstants.apiUrl = System.getProperty("operator.apiUrl", "https://api.operator.example")
        FrameworkConstants.configUrl = System.getProperty("operator.configUrl", "https://api.operator.example/")

        // The URLs are assigned before the components are built.
        initComponents()

        setup()

        // The tracker is created and initialised only after components and setup exist.
        FrameworkConstants.defaultTracker = FirebaseTracker.getInstance(applicationContext)
        FrameworkConstants.defaultTracker?.init()

        UpdateUtils.createUpdateNotificationChannel(this)

        // postCreate runs after everything else in onCreate has finished.
        postCreate()
    }
}
