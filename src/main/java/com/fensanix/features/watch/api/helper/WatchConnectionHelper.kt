/*
 * Sends data to wearable nodes through the Wearable API. Responses go out as urgent data items at
 * a WatchRequest path, stored under dataKey in the item's DataMap. Requests go out as messages to
 * each connected node that nodes() finds. Failures surface only through the optional failCallback.
 */
package com.fensanix.features.watch.api.helper

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import com.fensanix.features.watch.api.WatchRequest
import com.fensanix.features.watch.utils.DataMapParcelableUtils
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.Wearable
import java.util.HashSet

class WatchConnectionHelper(context: Context) {

    private val context = context.applicationContext

    fun sendResponseData(response: WatchRequest, dataKey: String, dataMap: Any,
                         failCallback: () -> Unit = {}) {

        val bundle = Bundle()
        // A value of any other type leaves the Bundle empty. A Bundle's keys are copied in flat,
        // not nested.
        when (dataMap) {
            is ArrayList<*> -> bundle.putParcelableArrayList("list", dataMap as ArrayList<Parcelable>)
            is String -> bundle.putString("string", dataMap)
            is Bundle -> bundle.putAll(dataMap)
            is Parcelable -> bundle.putParcelable("item", dataMap)
        }

        // This resolves to the private Parcelable overload because Bundle is more specific than
        // Any, so the method does not call itself.
        sendResponseData(response, dataKey, bundle, failCallback)
    }

    private fun sendResponseData(response: WatchRequest, dataKey: String, dataMap: Parcelable,
                                 failCallback: () -> Unit = {}) {
        val dataClient = Wearable.getDataClient(context)
        val mapDataRequest = PutDataMapRequest.create(response.path)
        DataMapParcelableUtils.putParcelable(mapDataRequest.dataMap, dataKey, dataMap)
        val dataRequest = mapDataRequest.asPutDataRequest()
        dataRequest.setUrgent()

        dataClient.putDataItem(dataRequest)
                .addOnFailureListener { failCallback.invoke() }
    }

    fun sendRequestMessage(request: WatchRequest, requestData: ByteArray = byteArrayOf(0),
                           failCallback: () -> Unit = {}) {
        // This lambda runs on the background thread that nodes() starts. With no connected node,
        // nothing is sent and failCallback is not called.
        nodes { nodes ->
            if (nodes.isEmpty())
                return@nodes

            val sendClient = Wearable.getMessageClient(context)
            nodes.forEach { node ->
                sendClient.sendMessage(node, request.path, requestData)
                        .addOnFailureListener { failCallback.invoke() }
            }
        }
    }

    fun nodes(run: (Collection<String>) -> Unit) {
        val runnable = Runnable {
            val results = HashSet<String>()
            val nodeClient = Wearable.getNodeClient(context)

            try {
                // Tasks.await blocks, which is why this runs on its own thread. A lookup error is
                // swallowed, so run receives an empty set.
                val await = Tasks.await(nodeClient.connectedNodes)

                for (node in await) {
                    results.add(node.id)
                }
            } catch (ignored: Exception) {
            }

            run.invoke(results)
        }

        Thread(runnable).start()
    }
}
