package com.mindbodyonline.connect.api.model

/** A user's subscriber (client) profile at a site, as the Connect user service reads and writes it. */
class UserProfile
