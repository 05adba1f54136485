// Stand-in for the services library's result callback.
package callbacks

interface ResultCallback
