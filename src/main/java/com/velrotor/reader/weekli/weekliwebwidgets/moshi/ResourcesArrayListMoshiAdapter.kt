/*
 * Lets Moshi read and write ArrayList-typed resource lists for both WISBrochureDocument.Resources
 * and WISPublicationDocument.Resources. It pairs one FromJson method with one ToJson method per
 * type. Reading copies the parsed List into a new ArrayList, and writing returns the list as is.
 */
package com.velrotor.reader.weekli.weekliwebwidgets.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISBrochureDocument
import com.velrotor.reader.weekli.weekliwebwidgets.services.WISPublicationDocument

class ResourcesArrayListMoshiAdapter {
    @FromJson fun arrayListWISBrochureDocumentFromJson(list: List<WISBrochureDocument.Resources>):
            ArrayList<WISBrochureDocument.Resources> {
        return ArrayList(list)
    }
    @ToJson fun arrayListWISBrochureDocumentToJson(list: ArrayList<WISBrochureDocument.Resources>):
            List<WISBrochureDocument.Resources> {
        return list
    }
    @FromJson fun arrayListWISPublicationDocumentFromJson(list: List<WISPublicationDocument.Resources>):
            ArrayList<WISPublicationDocument.Resources> {
        // A copy is made rather than a cast, since the parsed value is only guaranteed to be a
        // List.
        return ArrayList(list)
    }
    @ToJson fun arrayListWISPublicationDocumentToJson(list: ArrayList<WISPublicationDocument.Resources>):
            List<WISPublicationDocument.Resources> {
        return list
    }
}
