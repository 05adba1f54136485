// Stand-in for the media library's analytics listener and event time.
package analytics

interface AnalyticsListener

class EventTime
