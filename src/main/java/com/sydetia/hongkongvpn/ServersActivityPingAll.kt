/*
 * Starts one async pingEntry per list element in scope; the returned Deferreds are dropped, not
 * awaited.
 */
package com.sydetia.hongkongvpn

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

fun ServersActivity.pingAll(scope: CoroutineScope, array: Ref.ObjectRef<List<String>>) {
    array.element.forEach { value ->
        scope.async { pingEntry(value) }
    }
}
