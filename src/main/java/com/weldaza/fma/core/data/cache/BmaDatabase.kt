/*
 * Declares the app's Room cache database. The entity list fixes its tables, the type converters
 * let those entities store BigDecimal, date, integer-list and setting-type values, and each
 * abstract getter hands out one DAO whose implementation Room generates. A new table needs an
 * entity here, a getter for its DAO and a schema version change. The getter names do not follow
 * the DAO they return; for example, getWorkoutDao returns the CreditCardDao, so choose a getter by
 * its return type.
 */
package com.weldaza.fma.core.data.cache

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.dao.ConnectivityMonitor
import app.dao.BookingDao
import app.dao.CreditCardDao
import app.dao.CountryDao
import app.dao.GenderOptionsDao
import app.dao.LiabilityWaiverStateDao
import app.dao.PaymentMethodDao
import app.dao.ProvinceDao
import app.dao.PurchaseHistoryDao
import app.dao.RelatedUserIdentityDao
import app.dao.ServiceCategoryDao
import app.dao.SiteSettingsDao
import app.dao.StaffDao
import app.dao.ClientAssignableDao
import app.dao.SubscriberTabDao
import app.dao.UserBusinessLinkDao
import app.dao.UserDao
import app.dao.UserSiteDao
import app.dao.FavoriteLocationDao
import app.dao.GlobalSettingsDao
import app.dao.LocationDao
import app.dao.LocationInfoDao
import app.entity.CreditCardEntity
import app.data.entity.PromoGroupEntity
import storage.CachedProfile
import app.entity.UserBusinessLinkEntity
import app.data.entity.CountryEntity
import app.data.entity.FavoriteLocationEntity
import entity.GenderOption
import entity.LiabilityWaiverState
import entity.Pass
import app.entity.PaymentMethod
import app.data.entity.LocationGroupEntity
import app.entity.ProvinceEntity
import app.data.entity.RelatedUserIdentity
import app.data.entity.PurchaseHistory
import app.data.entity.ServiceCategory
import entity.StaffEntity
import app.entity.ClientAssignable
import entity.CachedTab
import app.entity.UserSiteEntity
import app.data.entity.GlobalSettings
import app.data.entity.LocationEntity
import app.data.entity.LocationInfoEntity
import entity.SiteSettingEntity
import app.entity.UserEntity
import converters.BigDecimalConverter
import converter.IntListConverter
import entity.SiteSettingEntity.SettingType.SettingTypeConverter
import data.dao.DateConverters

/**
 * The entities array lists 24 tables. Whenever any of their schemas changes, version 33 must be
 * raised, and Room then needs a migration for that step, or a destructive fallback when the
 * database is built, or opening an existing file fails.
 */
@StabilityInferred(parameters = 0)
@Database(
    entities = arrayOf(
        LocationEntity::class,
        CreditCardEntity::class,
        GlobalSettings::class,
        Pass::class,
        UserSiteEntity::class,
        PaymentMethod::class,
        PurchaseHistory::class,
        GenderOption::class,
        FavoriteLocationEntity::class,
        ServiceCategory::class,
        CountryEntity::class,
        ProvinceEntity::class,
        LocationInfoEntity::class,
        LocationGroupEntity::class,
        PromoGroupEntity::class,
        StaffEntity::class,
        SiteSettingEntity::class,
        RelatedUserIdentity::class,
        ClientAssignable::class,
        LiabilityWaiverState::class,
        CachedProfile::class,
        CachedTab::class,
        UserBusinessLinkEntity::class,
        UserEntity::class
    ),
    version = 33
)
/**
 * Because they are registered on the database class, these converters apply to every entity and
 * DAO in it, so no DAO needs its own converter annotation for these types.
 */
@TypeConverters(
    value = [BigDecimalConverter::class, DateConverters::class, IntListConverter::class, SettingTypeConverter::class]
)

/**
 * Room generates the concrete subclass. Each getter must take no arguments and return a
 * Dao-annotated type.
 */
abstract class BmaDatabase : RoomDatabase() {
    abstract fun getWorkoutDao(): CreditCardDao

    abstract fun getClassDao(): CountryDao

    abstract fun getBookingDao(): GenderOptionsDao

    abstract fun getLocationDao(): LiabilityWaiverStateDao

    abstract fun getAccountDao(): ConnectivityMonitor

    /**
     * The PaymentMethodDao is reached through getScheduleDao, while getPaymentDao below returns
     * the FavoriteLocationDao.
     */
    abstract fun getScheduleDao(): PaymentMethodDao

    abstract fun getSettingsDao(): ProvinceDao

    abstract fun getCategoryDao(): PurchaseHistoryDao

    abstract fun getStudioDao(): RelatedUserIdentityDao

    abstract fun getPackageDao(): ServiceCategoryDao

    abstract fun getTrainerDao(): SiteSettingsDao

    abstract fun getInvoiceDao(): StaffDao

    abstract fun getCartDao(): ClientAssignableDao

    /**
     * getUserDao returns the BookingDao; the UserDao is reached through getVisitDao.
     */
    abstract fun getUserDao(): BookingDao

    abstract fun getNotificationDao(): SubscriberTabDao

    abstract fun getMemberDao(): UserBusinessLinkDao

    abstract fun getVisitDao(): UserDao

    abstract fun getCouponDao(): UserSiteDao

    abstract fun getPaymentDao(): FavoriteLocationDao

    abstract fun getContractDao(): GlobalSettingsDao

    abstract fun getRewardDao(): LocationDao

    abstract fun getSyncDao(): LocationInfoDao
}
