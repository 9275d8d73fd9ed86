package com.mindbodyonline.domain

/**
 * A review's rating, as app.model.ReviewRepository reads them; its fields come with their users.
 */
class Rating
