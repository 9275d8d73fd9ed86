// Stand-in for firebase-common-ktx's Firebase entry object, which extensions such as
// Firebase.remoteConfig hang on (firebase-common-ktx is not in this build).
package com.google.firebase.ktx

object Firebase
