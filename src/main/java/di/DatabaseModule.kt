/*
 * Registers the Room database and each DAO and cache as a singleton, keyed by the declared type
 * argument that consumers resolve.
 */
package di

import app.dao.BookingDao
import app.dao.ClientAssignableDao
import app.dao.ConnectivityMonitor
import app.dao.CreditCardDao
import app.dao.EnrollmentScheduleCache
import app.dao.GenderOptionsDao
import app.dao.GlobalSettingsDao
import app.dao.HomeModuleCache
import app.dao.LocationDao
import app.dao.LocationInfoDao
import app.dao.PaymentMethodDao
import app.dao.PurchaseHistoryDao
import app.dao.SiteSettingsDao
import app.dao.StaffDao
import app.dao.SubscriberInfoCache
import app.dao.SubscriberTabDao
import app.dao.UserDao
import app.dao.UserSiteDao
import app.di.AccountDaoSingleton
import app.di.CacheDaoBinding
import app.di.DaoBinding
import app.di.DaoDefinition
import app.di.DaoSingletonFromBmaDatabase
import app.di.DatabaseDaoProvider
import app.di.DatabaseDefinition
import app.di.GlobalSettingsDaoDefinition
import app.di.LocationInfoDaoDefinition
import app.di.NewInstanceDefinition
import app.di.PaymentMethodDaoFactory
import app.di.PurchaseHistoryDaoSingleton
import app.di.SecondaryDaoBinding
import app.di.SiteSettingsDaoDefinition
import app.di.StaffDaoDefinition
import app.di.StoreDaoBinding
import app.di.SubscriberTabDaoDefinition
import com.weldaza.fma.core.data.cache.BmaDatabase
import org.koin.dsl.module

/**
 * The Room database (one per app) and the DAOs taken from it, each by the definition object of
 * app.di that builds it; and the in-memory caches (subscriber info, home modules, enrollment
 * schedules), one each for the app.
 */
internal val databaseModule = module {
    // Created on first request rather than at start-up, since singles are lazy unless marked
    // otherwise.
    single<BmaDatabase>(definition = DatabaseDefinition)
    // The type in angle brackets, not the definition object's name, decides what get<T>() finds.
    // Each object must build a value of that type.
    single<ConnectivityMonitor>(definition = AccountDaoSingleton)
    single<CreditCardDao>(definition = CacheDaoBinding)
    single<GenderOptionsDao>(definition = DaoBinding)
    single<LocationDao>(definition = DaoDefinition)
    single<UserSiteDao>(definition = DaoSingletonFromBmaDatabase)
    single<PaymentMethodDao>(definition = PaymentMethodDaoFactory)
    single<UserDao>(definition = DatabaseDaoProvider)
    single<GlobalSettingsDao>(definition = GlobalSettingsDaoDefinition)
    single<LocationInfoDao>(definition = LocationInfoDaoDefinition)
    single<PurchaseHistoryDao>(definition = PurchaseHistoryDaoSingleton)
    single<BookingDao>(definition = SecondaryDaoBinding)
    single<SiteSettingsDao>(definition = SiteSettingsDaoDefinition)
    single<StaffDao>(definition = StaffDaoDefinition)
    single<ClientAssignableDao>(definition = StoreDaoBinding)
    single<SubscriberTabDao>(definition = SubscriberTabDaoDefinition)
    // single keeps the first value the definition builds, so all consumers share one
    // SubscriberInfoCache.
    single<SubscriberInfoCache>(definition = NewInstanceDefinition)
    // Built directly with no arguments. Their entries last only as long as this container's
    // instance.
    single { HomeModuleCache() }
    single { EnrollmentScheduleCache() }
}
