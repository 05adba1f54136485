// Stand-in for the messaging library's delivery event.
package events

class MessagingEvent(
    @JvmField val messageId: String,
)
