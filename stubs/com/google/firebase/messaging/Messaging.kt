// Stand-in for the messaging library's obfuscated event encoder (p_2), shared instance (i_2) and enum-entry table (u_2).
package com.google.firebase.messaging

import caching.NotNullValue
import events.MessagingEvent
import naming.Identifier
import proto.EnumEntryProto
import java.io.OutputStream

object p_2 {
    object a {
        /** Writes the message id's UTF-8 bytes. */
        fun encode(
            event: MessagingEvent,
            out: OutputStream,
        ) {
            out.write(event.messageId.toByteArray(Charsets.UTF_8))
        }
    }
}

class i_2 private constructor() {
    companion object {
        @JvmField
        val c = i_2()
    }
}

/** Enum entry protos by name ([Y]) and the enum's member names ([d0_3]). */
class u_2(
    @JvmField val Y: Map<Identifier, EnumEntryProto>,
    @JvmField val d0_3: NotNullValue,
)
