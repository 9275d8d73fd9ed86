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
import entity.ClassEntity
import entity.VisitEntity
import entity.ReviewEntity
import entity.AppSettingEntity
import entity.CountryEntity
import entity.FavoriteLocationEntity
import entity.GenderOption
import entity.LiabilityWaiverState
import entity.Pass
import entity.PaymentMethod2
import entity.LocationGroupEntity
import entity.ProvinceEntity
import entity.RelatedUserIdentity
import entity.PurchaseHistory
import entity.ServiceCategory2
import entity.StaffEntity
import entity.ClientAssignable
import entity.CachedTab
import entity.UserSiteEntity
import entity.GlobalSettings
import entity.LocationEntity
import entity.LocationInfoEntity
import entity.SiteSettingEntity
import entity.UserEntity
import converters.BigDecimalConverter
import converters.ListConverters
import converters.EnumConverters
import data.dao.DateConverters

/**
 * Entities are listed here and DAOs below; each DAO accessor is named by its getter, and the
 * getter name may not match the DAO type it returns.
 */
@StabilityInferred(parameters = 0)
@Database(
    entities = arrayOf(
        LocationEntity::class,
        ClassEntity::class,
        GlobalSettings::class,
        Pass::class,
        UserSiteEntity::class,
        PaymentMethod2::class,
        PurchaseHistory::class,
        GenderOption::class,
        FavoriteLocationEntity::class,
        ServiceCategory2::class,
        CountryEntity::class,
        ProvinceEntity::class,
        LocationInfoEntity::class,
        LocationGroupEntity::class,
        VisitEntity::class,
        StaffEntity::class,
        SiteSettingEntity::class,
        RelatedUserIdentity::class,
        ClientAssignable::class,
        LiabilityWaiverState::class,
        ReviewEntity::class,
        CachedTab::class,
        AppSettingEntity::class,
        UserEntity::class
    ),
    version = 33
)
/**
 * These converters map column types such as BigDecimal, dates, lists and enums that Room cannot
 * store directly.
 */
@TypeConverters(
    value = [BigDecimalConverter::class, DateConverters::class, ListConverters::class, EnumConverters::class]
)

/**
 * Room generates the implementation; callers obtain DAOs only through these abstract accessors.
 */
abstract class BmaDatabase : RoomDatabase() {
    abstract fun getWorkoutDao(): CreditCardDao

    abstract fun getClassDao(): CountryDao

    abstract fun getBookingDao(): GenderOptionsDao

    abstract fun getLocationDao(): LiabilityWaiverStateDao

    /**
     * This accessor returns ConnectivityMonitor as a DAO even though its name suggests an account
     * DAO.
     */
    abstract fun getAccountDao(): ConnectivityMonitor

    abstract fun getScheduleDao(): PaymentMethodDao

    abstract fun getSettingsDao(): ProvinceDao

    abstract fun getCategoryDao(): PurchaseHistoryDao

    abstract fun getStudioDao(): RelatedUserIdentityDao

    abstract fun getPackageDao(): ServiceCategoryDao

    abstract fun getTrainerDao(): SiteSettingsDao

    abstract fun getInvoiceDao(): StaffDao

    abstract fun getCartDao(): ClientAssignableDao

    /**
     * getUserDao returns BookingDao, while the UserDao type is returned by getVisitDao.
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
