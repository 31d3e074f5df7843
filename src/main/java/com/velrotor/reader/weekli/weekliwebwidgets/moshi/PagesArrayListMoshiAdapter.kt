/*
 * Lets Moshi read and write ArrayList-typed page lists for both WISBrochureDocument.Pages and
 * WISPublicationDocument.Pages. Each FromJson method copies the List that Moshi parsed into a new
 * ArrayList. Each ToJson method returns the ArrayList unchanged, because it already is a List.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISBrochureDocument
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISPublicationDocument

class PagesArrayListMoshiAdapter {
    @FromJson fun arrayListWISBrochureDocumentFromJson(list: List<WISBrochureDocument.Pages>):
            ArrayList<WISBrochureDocument.Pages> {
        // The delegated result is typed only as List, so it is copied into an ArrayList instead of
        // being cast.
        return ArrayList(list)
    }
    @ToJson fun arrayListWISBrochureDocumentToJson(list: ArrayList<WISBrochureDocument.Pages>):
            List<WISBrochureDocument.Pages> {
        return list
    }
    @FromJson fun arrayListWISPublicationDocumentFromJson(list: List<WISPublicationDocument.Pages>):
            ArrayList<WISPublicationDocument.Pages> {
        return ArrayList(list)
    }
    @ToJson fun arrayListWISPublicationDocumentToJson(list: ArrayList<WISPublicationDocument.Pages>):
            List<WISPublicationDocument.Pages> {
        return list
    }
}
