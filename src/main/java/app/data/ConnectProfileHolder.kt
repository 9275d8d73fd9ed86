/*
 * Holds a nullable ConnectUserProfile through a synchronous getter and setter.
 */
package app.data

import app.profile.ConnectUserProfile

interface ConnectProfileHolder {
    fun getConnectUserProfile(): ConnectUserProfile?
    fun setConnectUserProfile(connectUserProfile: ConnectUserProfile?)
}
