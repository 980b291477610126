/*
 * Each constant holds a fixed HTML string of paragraph elements joined with +, so nothing varies
 * at run time; a new licence needs a constant with its own text.
 */
package com.fensanix.features.licence.api

/**
 * The licences the app's third-party parts are used under; [text] is the HTML shown under each
 * part on the licences screen.
 */
enum class Licence(val text: String) {
    /**
     * Quotes the licence's notice with its quotation marks escaped inside the Kotlin string; the
     * place to obtain a copy is given as plain text in its own paragraph, not as a link element.
     */
    APACHE_2(
        "<p>Licensed under the Apache License, Version 2.0 (the \"License\"); you may not use this " +
            "file except in compliance with the License. You may obtain a copy of the License at</p>" +
            "<p>http://www.apache.org/licenses/LICENSE-2.0</p>" +
            "<p>Unless required by applicable law or agreed to in writing, software distributed under " +
            "the License is distributed on an \"AS IS\" BASIS, WITHOUT WARRANTIES OR CONDITIONS OF ANY " +
            "KIND, either express or implied. See the License for the specific language governing " +
            "permissions and limitations under the License.</p>"
    ),
    /**
     * Unlike the other two constants, which name the licence and where it can be read, this one
     * holds the full permission and warranty terms.
     */
    MIT(
        "<p>Permission is hereby granted, free of charge, to any person obtaining a copy of this " +
            "software and associated documentation files (the \"Software\"), to deal in the Software " +
            "without restriction, including without limitation the rights to use, copy, modify, merge, " +
            "publish, distribute, sublicense, and/or sell copies of the Software, and to permit persons " +
            "to whom the Software is furnished to do so, subject to the following conditions:</p>" +
            "<p>The above copyright notice and this permission notice shall be included in all copies " +
            "or substantial portions of the Software.</p>" +
            "<p>THE SOFTWARE IS PROVIDED \"AS IS\", WITHOUT WARRANTY OF ANY KIND, EXPRESS OR IMPLIED, " +
            "INCLUDING BUT NOT LIMITED TO THE WARRANTIES OF MERCHANTABILITY, FITNESS FOR A PARTICULAR " +
            "PURPOSE AND NONINFRINGEMENT. IN NO EVENT SHALL THE AUTHORS OR COPYRIGHT HOLDERS BE LIABLE " +
            "FOR ANY CLAIM, DAMAGES OR OTHER LIABILITY, WHETHER IN AN ACTION OF CONTRACT, TORT OR " +
            "OTHERWISE, ARISING FROM, OUT OF OR IN CONNECTION WITH THE SOFTWARE OR THE USE OR OTHER " +
            "DEALINGS IN THE SOFTWARE.</p>"
    ),
    /**
     * A single paragraph naming the licence and where it and its FAQ can be read, with no further
     * terms.
     */
    OFL(
        "<p>This Font Software is licensed under the SIL Open Font License, Version 1.1. The license " +
            "is available with a FAQ at: http://scripts.sil.org/OFL</p>"
    )
}
