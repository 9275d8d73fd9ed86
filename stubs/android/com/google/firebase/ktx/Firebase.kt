// Stand-in for firebase-common-ktx's Firebase entry object, which extensions such as
// Firebase.remoteConfig hang on (Firebase is not served to this build).
package com.google.firebase.ktx

object Firebase
