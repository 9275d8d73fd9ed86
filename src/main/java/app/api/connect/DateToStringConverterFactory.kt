package app.api.connect

import java.lang.reflect.Type
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Custom converter factory to format Date objects in path/query parameters
 * Formats as "yyyy-MM-dd'T'HH:mm:ss" without milliseconds or timezone
 */
class DateToStringConverterFactory : Converter.Factory() {

    /**
     * Only java.util.Date is handled; returning null lets Retrofit fall back to other factories
     * for every other type.
     */
    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? {
        if (type == Date::class.java) {
            return DateToStringConverter.Companion.getInstance()
        }
        return null
    }

    /**
     * Stateless apart from the thread-local formatter, so one shared instance serves all calls.
     */
    private class DateToStringConverter : Converter<Date, String> {

        override fun convert(date: Date): String {
            // One DateFormat per thread, since SimpleDateFormat is not thread-safe
            return dateFormatHolder.get().format(date)
        }

        companion object {
            private val INSTANCE = DateToStringConverter()

            /**
             * The formatter uses the default time zone, so the same instant yields different
             * strings on devices in different zones.
             */
            private val dateFormatHolder: ThreadLocal<DateFormat> =
                object : ThreadLocal<DateFormat>() {
                    override fun initialValue(): DateFormat {
                        // Format as yyyy-MM-dd'T'HH:mm:ss without milliseconds or timezone
                        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                    }
                }

            fun getInstance(): DateToStringConverter {
                return INSTANCE
            }
        }
    }

    companion object {
        fun createFactory(): DateToStringConverterFactory {
            return DateToStringConverterFactory()
        }
    }
}
