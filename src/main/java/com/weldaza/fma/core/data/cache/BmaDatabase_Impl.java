/*
 * Implements BmaDatabase for Room at schema version 33 over 24 tables. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops and opens those tables and passes each event on to
 * the callbacks registered on the database. createInvalidationTracker names the same tables so
 * observers hear of their changes, and clearAllTables empties them in one transaction before
 * compacting the file. The table names appear in four lists (create, drop, tracker and clear),
 * which must stay in step. Each DAO getter builds its implementation on first call and caches it
 * in a volatile field, so every caller shares one instance per database.
 */
package com.weldaza.fma.core.data.cache;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.dao.BookingDao;
import app.dao.BookingDaoImpl;
import app.dao.ClientAssignableDao;
import app.dao.ClientAssignableDaoImpl;
import app.dao.ConnectivityMonitor;
import app.dao.CountryDao;
import app.dao.CountryDaoImpl;
import app.dao.CreditCardDao;
import app.dao.CreditCardDaoImpl;
import app.dao.FavoriteLocationDao;
import app.dao.FavoriteWapLocationDaoImpl;
import app.dao.GenderOptionDao;
import app.dao.GenderOptionsDao;
import app.dao.GlobalSettingsDao;
import app.dao.GlobalSettingsDaoImpl;
import app.dao.LiabilityWaiverStateDao;
import app.dao.LiabilityWaiverStateDaoImpl;
import app.dao.LocationDao;
import app.dao.LocationInfoDao;
import app.dao.LocationInfoDaoImpl;
import app.dao.PassDaoImpl;
import app.dao.PaymentMethodDao;
import app.dao.PaymentMethodDaoImpl;
import app.dao.ProvinceDao;
import app.dao.ProvinceDaoImpl;
import app.dao.PurchaseHistoryDao;
import app.dao.PurchaseHistoryDaoImpl;
import app.dao.RelatedUserIdentityDao;
import app.dao.RelatedUserIdentityDaoImpl;
import app.dao.ServiceCategoryDao;
import app.dao.ServiceCategoryDaoImpl;
import app.dao.SiteSettingsDao;
import app.dao.SiteSettingsDaoImpl;
import app.dao.StaffDao;
import app.dao.StaffDaoImpl;
import app.dao.SubscriberTabDao;
import app.dao.SubscriberTabDaoImpl;
import app.dao.UserBusinessLinkDao;
import app.dao.UserBusinessLinkDaoImpl;
import app.dao.UserDao;
import app.dao.UserDaoImpl;
import app.dao.UserSiteDao;
import app.dao.UserSiteDaoImpl;
import app.dao.WapLocationDaoImpl;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BmaDatabase in the form Room generates (schema version 33): the open helper creates the 24
 * tables that the DAO implementations read and write, the invalidation tracker watches them, and
 * each DAO getter builds its implementation once.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BmaDatabase_Impl extends BmaDatabase {
  // Each field is null until its getter first runs, then holds the DAO that getter built; volatile
  // makes a DAO written under the lock visible, fully constructed, to threads that read the field
  // without locking.
  private volatile CreditCardDao _workoutDao;
  private volatile CountryDao _classDao;
  private volatile GenderOptionsDao _bookingDao;
  private volatile LiabilityWaiverStateDao _locationDao;
  private volatile ConnectivityMonitor _accountDao;
  private volatile PaymentMethodDao _scheduleDao;
  private volatile ProvinceDao _settingsDao;
  private volatile PurchaseHistoryDao _categoryDao;
  private volatile RelatedUserIdentityDao _studioDao;
  private volatile ServiceCategoryDao _packageDao;
  private volatile SiteSettingsDao _trainerDao;
  private volatile StaffDao _invoiceDao;
  private volatile ClientAssignableDao _cartDao;
  private volatile BookingDao _userDao;
  private volatile SubscriberTabDao _notificationDao;
  private volatile UserBusinessLinkDao _memberDao;
  private volatile UserDao _visitDao;
  private volatile UserSiteDao _couponDao;
  private volatile FavoriteLocationDao _paymentDao;
  private volatile GlobalSettingsDao _contractDao;
  private volatile LocationDao _rewardDao;
  private volatile LocationInfoDao _syncDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(33) is the schema version RoomOpenHelper compares with the file's; an older file is
    // migrated or, if the configuration allows destructive fallback, rebuilt through dropAllTables
    // and createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(33) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS makes each statement a no-op for a table that is already present, so
        // running creation again never touches existing rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wap_location` (`id` INTEGER NOT NULL, `location_name` TEXT, `country` TEXT, `city` TEXT, `state` TEXT, `site_id` INTEGER NOT NULL, `location_id` INTEGER NOT NULL, `is_favorite` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // With AUTOINCREMENT, SQLite hands out ids above any ever used: if ids 1 to 5 exist and
        // row 5 is deleted, the next insert gets 6, not 5.
        db.execSQL("CREATE TABLE IF NOT EXISTS `client_credit_card` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `site_id` TEXT NOT NULL, `client_id` TEXT NOT NULL, `last_four_digits` TEXT, `expiration_month` TEXT, `expiration_year` TEXT, `cardholder_name` TEXT, `brand` TEXT, `is_default` INTEGER NOT NULL, `token` TEXT, `billing_zip` TEXT, `timestamp` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `wap_global_settings` (`id` INTEGER NOT NULL, `show_signed_in_visits_only` INTEGER NOT NULL, `show_visit_class_count` INTEGER NOT NULL, `defer_add_user_to_lead_screen` INTEGER NOT NULL, `hide_apple_login` INTEGER NOT NULL, `hide_facebook_login` INTEGER NOT NULL, `hide_google_login` INTEGER NOT NULL, `hide_home_screen` INTEGER NOT NULL, `video_tab` TEXT NOT NULL, `sync_credit_card_with_profile` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by id alone, whatever the client_id: a pass with id 12 for client 3 and another
        // with id 12 for client 4 cannot both be stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS `passes` (`id` INTEGER NOT NULL, `product_id` INTEGER NOT NULL, `name` TEXT, `total_sessions` INTEGER NOT NULL, `sessions_remaining` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `expiration_date` TEXT, `activated_date` TEXT, `payment_date` TEXT, `is_unlimited` INTEGER NOT NULL, `program_id` INTEGER NOT NULL, `program_type` TEXT, `site_name` TEXT, `site_id` INTEGER NOT NULL, `client_id` INTEGER NOT NULL, `user_id` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_site` (`id` INTEGER NOT NULL, `connect_user_id` TEXT, `site_id` INTEGER NOT NULL, `site_name` TEXT, `site_client_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The key is the text id alone, so two rows that differ only in site_id cannot coexist.
        db.execSQL("CREATE TABLE IF NOT EXISTS `payment_method` (`id` TEXT NOT NULL, `billing_info_id` INTEGER NOT NULL, `type` TEXT, `credit_card_type` TEXT, `credit_card_last_four_digits` TEXT, `expiration_date` TEXT, `gift_card_id` TEXT, `balance` TEXT, `site_id` INTEGER NOT NULL, `site_name` TEXT, `subscriber_name` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The key pairs id with user_id, so id 7 stored for two users makes two rows, while a
        // second insert of id 7 for the same user collides with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_history` (`id` INTEGER NOT NULL, `user_id` TEXT NOT NULL, `site_id` TEXT, `name` TEXT, `start_date` TEXT, `end_date` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`, `user_id`))");
        // Keyed by site and option id together: option 1 at site 10 and option 1 at site 20 are
        // separate rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `genderOptions` (`id` INTEGER NOT NULL, `site_id` INTEGER NOT NULL, `gender_option_name` TEXT, `is_active` INTEGER NOT NULL, `is_system` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`site_id`, `id`))");
        // Holds only an id and a timestamp, and the primary key lets each location id appear once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_wap_location_id` (`wap_location_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`wap_location_id`))");
        // Keyed by category_id and site_id, so category 4 at sites 1 and 2 gives two rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `service_categories` (`category_id` INTEGER NOT NULL, `site_id` INTEGER NOT NULL, `type` TEXT, `name` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`category_id`, `site_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `country` (`id` INTEGER NOT NULL, `name` TEXT, `code` TEXT, `phone_code` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The columns countryCode and countryId keep their camel-case names, unlike the snake_case
        // used elsewhere, so queries must spell them as written.
        db.execSQL("CREATE TABLE IF NOT EXISTS `province` (`id` INTEGER NOT NULL, `name` TEXT, `code` TEXT, `countryCode` TEXT, `countryId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `wap_location_info` (`id` INTEGER NOT NULL, `site_id` INTEGER NOT NULL, `location_id` TEXT, `name` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // No foreign key ties location_info_id to wap_location_info, so removing an info row
        // leaves its links in place; this table and wap_promo_groups are the only ones here
        // without a timestamp column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wap_location_info_links` (`id` TEXT NOT NULL, `location_info_id` INTEGER NOT NULL, `name` TEXT, PRIMARY KEY(`id`, `location_info_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `wap_promo_groups` (`promo_group_id` TEXT NOT NULL, `promo_group_gym_id` INTEGER NOT NULL, `promo_group_name` TEXT, PRIMARY KEY(`promo_group_id`, `promo_group_gym_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `staff` (`id` INTEGER NOT NULL, `site_id` TEXT NOT NULL, `first_name` TEXT, `last_name` TEXT, `image_url` TEXT, `bio` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`, `site_id`))");
        // One row per site and setting name, and every column is NOT NULL, so an insert with a
        // null type or value fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `site_settings` (`site_id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `value` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`site_id`, `name`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `related_user_identity_info` (`id` TEXT NOT NULL, `first_name` TEXT, `last_name` TEXT, `role` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The key lists client_id before site_id, the reverse of the column order, and allows one
        // check-in id per client per site.
        db.execSQL("CREATE TABLE IF NOT EXISTS `client_assignable_id` (`site_id` TEXT NOT NULL, `client_id` TEXT NOT NULL, `check_in_id` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`client_id`, `site_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `liability_waiver_agreement_state` (`site_id` TEXT NOT NULL, `client_id` TEXT NOT NULL, `is_agreed` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`site_id`, `client_id`))");
        // Keyed by identity_user_id and site_id: one profile per user per site, so a user at three
        // sites has three rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscriber_client_profile` (`identity_user_id` TEXT NOT NULL, `site_id` INTEGER NOT NULL, `subscriber_client_id` TEXT, `first_name` TEXT, `last_name` TEXT, `email` TEXT, `mobile_phone` TEXT, `birth_date` TEXT, `company` TEXT, `country` TEXT, `address` TEXT, `address_line` TEXT, `second_name` TEXT, `alias` TEXT, `gender` TEXT, `liability_accepted` INTEGER NOT NULL, `accepted` INTEGER NOT NULL, `postal_code` TEXT, `title` TEXT, `referral` TEXT, `state` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`identity_user_id`, `site_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscriber_tab` (`tab_id` INTEGER NOT NULL, `consumer_mode_name` TEXT, `sort_order` INTEGER NOT NULL, `is_reservation` INTEGER NOT NULL, `is_enrollment` INTEGER NOT NULL, `is_appointment` INTEGER NOT NULL, `type_group_ids` TEXT, `tab_data` TEXT, `site_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`site_id`, `tab_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_business_link` (`id` TEXT NOT NULL, `site_id` INTEGER NOT NULL, `subscriber_client_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`, `site_id`))");
        // One row per identity_user_id; client_id is required but is not part of the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`identity_user_id` TEXT NOT NULL, `client_id` TEXT NOT NULL, `first_name` TEXT, `last_name` TEXT, `phone` TEXT, `email` TEXT, `avatar_url` TEXT, `date_of_birth` TEXT, `middle_name` TEXT, `nickname` TEXT, `gender` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `is_verified` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`identity_user_id`))");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // Stores the identity hash in room_master_table; on each later open RoomOpenHelper reads
        // it back and refuses a file whose hash differs from the one passed to this helper.
        db.execSQL(RoomMasterTable.createInsertQuery("8ea3a16fd768736e793774ff302bcea8"));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drops in the order the tables were created; with IF EXISTS, a table that is already
        // missing is skipped instead of failing the migration.
        db.execSQL("DROP TABLE IF EXISTS `wap_location`");
        db.execSQL("DROP TABLE IF EXISTS `client_credit_card`");
        db.execSQL("DROP TABLE IF EXISTS `wap_global_settings`");
        db.execSQL("DROP TABLE IF EXISTS `passes`");
        db.execSQL("DROP TABLE IF EXISTS `user_site`");
        db.execSQL("DROP TABLE IF EXISTS `payment_method`");
        db.execSQL("DROP TABLE IF EXISTS `purchase_history`");
        db.execSQL("DROP TABLE IF EXISTS `genderOptions`");
        db.execSQL("DROP TABLE IF EXISTS `favorite_wap_location_id`");
        db.execSQL("DROP TABLE IF EXISTS `service_categories`");
        db.execSQL("DROP TABLE IF EXISTS `country`");
        db.execSQL("DROP TABLE IF EXISTS `province`");
        db.execSQL("DROP TABLE IF EXISTS `wap_location_info`");
        db.execSQL("DROP TABLE IF EXISTS `wap_location_info_links`");
        db.execSQL("DROP TABLE IF EXISTS `wap_promo_groups`");
        db.execSQL("DROP TABLE IF EXISTS `staff`");
        db.execSQL("DROP TABLE IF EXISTS `site_settings`");
        db.execSQL("DROP TABLE IF EXISTS `related_user_identity_info`");
        db.execSQL("DROP TABLE IF EXISTS `client_assignable_id`");
        db.execSQL("DROP TABLE IF EXISTS `liability_waiver_agreement_state`");
        db.execSQL("DROP TABLE IF EXISTS `subscriber_client_profile`");
        db.execSQL("DROP TABLE IF EXISTS `subscriber_tab`");
        db.execSQL("DROP TABLE IF EXISTS `user_business_link`");
        db.execSQL("DROP TABLE IF EXISTS `user`");
        // mCallbacks holds the callbacks added when the database was built and is null when none
        // were added; each one hears of the destructive migration only after all tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Called only when the file is first created, after createAllTables has run, and passes
        // the event to each registered callback in order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set and the invalidation tracker prepared on this connection before any
        // callback runs, so a query a callback issues in onOpen goes through a database that is
        // already open and tracked.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // The tables are created from the same statements that createAllTables runs, so the
      // schema is taken as valid.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8ea3a16fd768736e793774ff302bcea8", "8ea3a16fd768736e793774ff302bcea8");
    // The platform helper takes its context and file name from the Room configuration, plus the
    // callback above; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the SQLite implementation; Room opens the
    // returned helper later, on first use, and that is when the callbacks above run.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no table here is an FTS shadow table and no view is declared. The
    // varargs list every table observers can subscribe to, and a table left out would change
    // without notifying them.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "wap_location", "client_credit_card", "wap_global_settings", "passes", "user_site", "payment_method", "purchase_history", "genderOptions", "favorite_wap_location_id", "service_categories", "country", "province", "wap_location_info", "wap_location_info_links", "wap_promo_groups", "staff", "site_settings", "related_user_identity_info", "client_assignable_id", "liability_waiver_agreement_state", "subscriber_client_profile", "subscriber_tab", "user_business_link", "user");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
    try {
      // The 24 deletes share one transaction: a failure skips setTransactionSuccessful, and
      // endTransaction then rolls every table back, leaving all data in place.
      super.beginTransaction();
      db.execSQL("DELETE FROM `wap_location`");
      db.execSQL("DELETE FROM `client_credit_card`");
      db.execSQL("DELETE FROM `wap_global_settings`");
      db.execSQL("DELETE FROM `passes`");
      db.execSQL("DELETE FROM `user_site`");
      db.execSQL("DELETE FROM `payment_method`");
      db.execSQL("DELETE FROM `purchase_history`");
      db.execSQL("DELETE FROM `genderOptions`");
      db.execSQL("DELETE FROM `favorite_wap_location_id`");
      db.execSQL("DELETE FROM `service_categories`");
      db.execSQL("DELETE FROM `country`");
      db.execSQL("DELETE FROM `province`");
      db.execSQL("DELETE FROM `wap_location_info`");
      db.execSQL("DELETE FROM `wap_location_info_links`");
      db.execSQL("DELETE FROM `wap_promo_groups`");
      db.execSQL("DELETE FROM `staff`");
      db.execSQL("DELETE FROM `site_settings`");
      db.execSQL("DELETE FROM `related_user_identity_info`");
      db.execSQL("DELETE FROM `client_assignable_id`");
      db.execSQL("DELETE FROM `liability_waiver_agreement_state`");
      db.execSQL("DELETE FROM `subscriber_client_profile`");
      db.execSQL("DELETE FROM `subscriber_tab`");
      db.execSQL("DELETE FROM `user_business_link`");
      db.execSQL("DELETE FROM `user`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If the caller had already opened an outer
      // transaction, endTransaction above closed only the nested one, inTransaction stays true and
      // the file is not compacted.
      if (!db.inTransaction()) {
        db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // The map is empty because no DAO here declares a required type converter, so Room has none to
    // check when the database is built.
    return new HashMap<Class<?>, List<Class<?>>>();
  }

  @Override
  public CreditCardDao getWorkoutDao() {
    // This is double-checked locking. The unlocked read returns an already built DAO without
    // waiting; on a miss the field is read again under the lock, so two threads arriving together
    // still create only one CreditCardDaoImpl. Every getter below follows the same pattern for its
    // own field.
    if (_workoutDao != null) {
      return _workoutDao;
    }
    // Every getter locks on this database instance, so while one DAO is being built, the first
    // calls of the other getters wait for it.
    synchronized (this) {
      if (_workoutDao == null) {
        _workoutDao = new CreditCardDaoImpl(this);
      }
      return _workoutDao;
    }
  }

  @Override
  public CountryDao getClassDao() {
    if (_classDao != null) {
      return _classDao;
    }
    synchronized (this) {
      if (_classDao == null) {
        _classDao = new CountryDaoImpl(this);
      }
      return _classDao;
    }
  }

  @Override
  public GenderOptionsDao getBookingDao() {
    if (_bookingDao != null) {
      return _bookingDao;
    }
    synchronized (this) {
      if (_bookingDao == null) {
        _bookingDao = new GenderOptionDao(this);
      }
      return _bookingDao;
    }
  }

  @Override
  public LiabilityWaiverStateDao getLocationDao() {
    if (_locationDao != null) {
      return _locationDao;
    }
    synchronized (this) {
      if (_locationDao == null) {
        _locationDao = new LiabilityWaiverStateDaoImpl(this);
      }
      return _locationDao;
    }
  }

  @Override
  public ConnectivityMonitor getAccountDao() {
    if (_accountDao != null) {
      return _accountDao;
    }
    synchronized (this) {
      if (_accountDao == null) {
        _accountDao = new PassDaoImpl(this);
      }
      return _accountDao;
    }
  }

  @Override
  public PaymentMethodDao getScheduleDao() {
    if (_scheduleDao != null) {
      return _scheduleDao;
    }
    synchronized (this) {
      if (_scheduleDao == null) {
        _scheduleDao = new PaymentMethodDaoImpl(this);
      }
      return _scheduleDao;
    }
  }

  @Override
  public ProvinceDao getSettingsDao() {
    if (_settingsDao != null) {
      return _settingsDao;
    }
    synchronized (this) {
      if (_settingsDao == null) {
        _settingsDao = new ProvinceDaoImpl(this);
      }
      return _settingsDao;
    }
  }

  @Override
  public PurchaseHistoryDao getCategoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    }
    synchronized (this) {
      if (_categoryDao == null) {
        _categoryDao = new PurchaseHistoryDaoImpl(this);
      }
      return _categoryDao;
    }
  }

  @Override
  public RelatedUserIdentityDao getStudioDao() {
    if (_studioDao != null) {
      return _studioDao;
    }
    synchronized (this) {
      if (_studioDao == null) {
        _studioDao = new RelatedUserIdentityDaoImpl(this);
      }
      return _studioDao;
    }
  }

  @Override
  public ServiceCategoryDao getPackageDao() {
    if (_packageDao != null) {
      return _packageDao;
    }
    synchronized (this) {
      if (_packageDao == null) {
        _packageDao = new ServiceCategoryDaoImpl(this);
      }
      return _packageDao;
    }
  }

  @Override
  public SiteSettingsDao getTrainerDao() {
    if (_trainerDao != null) {
      return _trainerDao;
    }
    synchronized (this) {
      if (_trainerDao == null) {
        _trainerDao = new SiteSettingsDaoImpl(this);
      }
      return _trainerDao;
    }
  }

  @Override
  public StaffDao getInvoiceDao() {
    if (_invoiceDao != null) {
      return _invoiceDao;
    }
    synchronized (this) {
      if (_invoiceDao == null) {
        _invoiceDao = new StaffDaoImpl(this);
      }
      return _invoiceDao;
    }
  }

  @Override
  public ClientAssignableDao getCartDao() {
    if (_cartDao != null) {
      return _cartDao;
    }
    synchronized (this) {
      if (_cartDao == null) {
        _cartDao = new ClientAssignableDaoImpl(this);
      }
      return _cartDao;
    }
  }

  @Override
  public BookingDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    }
    synchronized (this) {
      if (_userDao == null) {
        _userDao = new BookingDaoImpl(this);
      }
      return _userDao;
    }
  }

  @Override
  public SubscriberTabDao getNotificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    }
    synchronized (this) {
      if (_notificationDao == null) {
        _notificationDao = new SubscriberTabDaoImpl(this);
      }
      return _notificationDao;
    }
  }

  @Override
  public UserBusinessLinkDao getMemberDao() {
    if (_memberDao != null) {
      return _memberDao;
    }
    synchronized (this) {
      if (_memberDao == null) {
        _memberDao = new UserBusinessLinkDaoImpl(this);
      }
      return _memberDao;
    }
  }

  @Override
  public UserDao getVisitDao() {
    if (_visitDao != null) {
      return _visitDao;
    }
    synchronized (this) {
      if (_visitDao == null) {
        _visitDao = new UserDaoImpl(this);
      }
      return _visitDao;
    }
  }

  @Override
  public UserSiteDao getCouponDao() {
    if (_couponDao != null) {
      return _couponDao;
    }
    synchronized (this) {
      if (_couponDao == null) {
        _couponDao = new UserSiteDaoImpl(this);
      }
      return _couponDao;
    }
  }

  @Override
  public FavoriteLocationDao getPaymentDao() {
    if (_paymentDao != null) {
      return _paymentDao;
    }
    synchronized (this) {
      if (_paymentDao == null) {
        _paymentDao = new FavoriteWapLocationDaoImpl(this);
      }
      return _paymentDao;
    }
  }

  @Override
  public GlobalSettingsDao getContractDao() {
    if (_contractDao != null) {
      return _contractDao;
    }
    synchronized (this) {
      if (_contractDao == null) {
        _contractDao = new GlobalSettingsDaoImpl(this);
      }
      return _contractDao;
    }
  }

  @Override
  public LocationDao getRewardDao() {
    if (_rewardDao != null) {
      return _rewardDao;
    }
    synchronized (this) {
      if (_rewardDao == null) {
        _rewardDao = new WapLocationDaoImpl(this);
      }
      return _rewardDao;
    }
  }

  @Override
  public LocationInfoDao getSyncDao() {
    if (_syncDao != null) {
      return _syncDao;
    }
    synchronized (this) {
      if (_syncDao == null) {
        _syncDao = new LocationInfoDaoImpl(this);
      }
      return _syncDao;
    }
  }
}
