/*
 * Shows one scrolling attribution page for the bundled third-party libraries and fonts. The
 * hardcoded list is sorted by name in onCreate and rendered entry by entry into one HTML string.
 * That string goes through fromHtml and into the licenses_text view, so the list must be complete
 * before onCreate runs.
 */
package com.fensanix.features.licence.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.fensanix.R
import com.fensanix.features.licence.api.Licence
import com.fensanix.features.licence.api.ThirdPartyLicense
import com.fensanix.framework.ui.BaseActivity
import com.fensanix.framework.util.fromHtml
import com.fensanix.framework.util.setupToolbar

class LicencesActivity : BaseActivity() {

    private val licences = arrayListOf(
        ThirdPartyLicense("Joda Time", "", Licence.APACHE_2),
        ThirdPartyLicense("Dagger", "Copyright 2012 The Dagger Authors", Licence.APACHE_2),
        ThirdPartyLicense("Twitter4J", "Copyright 2007 Alex Example", Licence.APACHE_2),
        ThirdPartyLicense("Picasso", "Copyright 2013 Square, Inc.", Licence.APACHE_2),
        ThirdPartyLicense("Retrofit", "Copyright 2013 Square, Inc.", Licence.APACHE_2),
        ThirdPartyLicense("OkHttp", "Copyright 2016 Square, Inc.", Licence.APACHE_2),
        ThirdPartyLicense("RxJava", "Copyright (c) 2016-present, RxJava Contributors.", Licence.APACHE_2),
        ThirdPartyLicense("Moshi", "Copyright 2015 Square, Inc.", Licence.APACHE_2),
        ThirdPartyLicense("Okio", "Copyright 2013 Square, Inc.", Licence.APACHE_2),
        ThirdPartyLicense("Otto", "Copyright 2012 Square, Inc.", Licence.APACHE_2),
        ThirdPartyLicense("Picasso", "Copyright 2013 Square, Inc.", Licence.APACHE_2),
        ThirdPartyLicense("FlexboxLayout", "Copyright 2016 Google Inc. All rights reserved.", Licence.APACHE_2),
        ThirdPartyLicense("GeoGson", "Copyright 2018 Sam Sample.", Licence.APACHE_2),
        ThirdPartyLicense("GoogleMapUtils", "Copyright 2013 Google Inc.", Licence.APACHE_2),
        ThirdPartyLicense("TableFixHeaders", "Copyright 2012-2013 InQBarna", Licence.APACHE_2),
        ThirdPartyLicense("Handy URI Templates", "Copyright 2011-2016 Chris Placeholder", Licence.APACHE_2),
        ThirdPartyLicense("ZXing", "Copyright Denso Wave, inc.", Licence.APACHE_2),
        ThirdPartyLicense("Nunito Font", "Copyright 2014 The Nunito Project Authors (contact@fontproject.example)", Licence.OFL),
        ThirdPartyLicense("CWAC-Cam2", "Copyright 2015 CommonsWare", Licence.APACHE_2),
        ThirdPartyLicense("uCrop", "Copyright 2017, Yalantis", Licence.APACHE_2),
        ThirdPartyLicense("Stripe Android", "Copyright (c) 2011- Stripe, Inc. (https://stripe.com)", Licence.MIT),
        ThirdPartyLicense("Android Open Source Project", "Copyright 2012, The Android Open Source Project", Licence.APACHE_2),
        ThirdPartyLicense("Firebase JobDispatcher", "Copyright 2016 Google Inc.", Licence.APACHE_2),
        ThirdPartyLicense("Bouncy Castle", "The Legion of the Bouncy Castle Inc. (http://www.bouncycastle.org)", Licence.MIT),
        ThirdPartyLicense("Nitrite Database", "", Licence.APACHE_2),
        ThirdPartyLicense("Spanner", "Copyright 2017 Jordan Specimen", Licence.APACHE_2)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_licences)
        setupToolbar(true)

        val sb = StringBuilder()

        // Sorting uses natural String order, which is case-sensitive, so "uCrop" ends up after
        // every name that starts with an upper-case letter; lists of zero or one entry skip the
        // sort.
        if (licences.size > 1) licences.sortBy { it.name }

        for (license in licences) {
            sb.append("<p>")
            sb.append("<h3>")
            sb.append("<b>")
            sb.append(license.name)
            sb.append(": ")
            sb.append("</b>")
            sb.append("</h3>")
            sb.append("</p>")

            if (license.text.isNotBlank())
                sb.append("<p>" + license.text + "</p>")

            // The licence text is appended as it stands, so any markup it holds becomes part of
            // the page.
            sb.append(license.licence.text)
            sb.append("<br><br>")
        }

        val html = sb.toString()

        // The whole page is built first, so the view is set only once, after every entry has been
        // appended.
        findViewById<TextView>(R.id.licenses_text).text = html.fromHtml()
    }
}
