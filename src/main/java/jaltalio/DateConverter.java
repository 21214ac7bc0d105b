/*
 * Converts between Date objects and yyyy-MM-dd text using an ICU date format, and exposes that
 * conversion through the generic ValueConverter methods.
 */
package jaltalio;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.util.Date;

import lombok.SneakyThrows;

class DateConverter implements ValueConverter {
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public String formatDate(Date date) {
		return this.dateFormat.format(date);
	}

	/**
	 * SneakyThrows rethrows parse's checked ParseException without declaring it, so callers can
	 * receive it unchecked.
	 */
	@SneakyThrows
	public Date parseDate(String string) {
		return this.dateFormat.parse(string);
	}

	@Override
	public String formatValue(Object value) {
		// The value must be a Date, or the cast throws.
		return formatDate((Date)value);
	}

	@Override
	public Object parseValue(String stringValue) {
		return parseDate(stringValue);
	}
}
