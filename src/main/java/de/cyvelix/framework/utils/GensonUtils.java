/*
 * Builds Genson instances from one shared configuration. Every builder skips null values. With
 * skipNullValues, a converter for primitive boolean also writes false as null, so false fields
 * disappear from the output. The variants exclude given field names or classes, and convertMap
 * turns a string map into a typed object by a JSON round trip.
 */
package de.cyvelix.framework.utils;

import com.owlike.genson.Context;
import com.owlike.genson.Converter;
import com.owlike.genson.Genson;
import com.owlike.genson.GensonBuilder;
import com.owlike.genson.stream.ObjectReader;
import com.owlike.genson.stream.ObjectWriter;

import java.util.Arrays;
import java.util.Map;

public class GensonUtils {

	public static Genson createDefaultGenson(boolean skipNullValues) {
		return buildGenson(skipNullValues, true, false);
	}

	public static Genson buildGenson(boolean skipNullValues, boolean useMethods, boolean useMetadata) {
		GensonBuilder builder;
		// Nulls are skipped in both branches; the flag only decides whether the boolean converter
		// is registered.
		if (skipNullValues) {
			builder = GensonUtils.createBooleanBuilder();
		} else {
			builder = new GensonBuilder().setSkipNull(true);
		}
		builder.useMethods(useMethods);
		builder.useClassMetadata(useMetadata);
		// Runtime typing follows the same flag as class metadata.
		builder.useRuntimeType(useMetadata);
		return builder.create();
	}

	private static Converter<Boolean> createBooleanConverter() {
		return new Converter<Boolean>() {
			// false is written as null, so that it is skipped together with the other null values
			@Override
			public void serialize(Boolean object, ObjectWriter writer, Context ctx) {
				// Reading is not changed, so a false value that was skipped is simply absent from
				// the JSON.
				if (!object) {
					writer.writeNull();
				} else {
					writer.writeBoolean(object);
				}
			}

			@Override
			public Boolean deserialize(ObjectReader reader, Context ctx) {
				return reader.valueAsBoolean();
			}
		};
	}

	private static GensonBuilder createBooleanBuilder() {
		return new GensonBuilder().withConverter(createBooleanConverter(), boolean.class).setSkipNull(true);
	}

	/**
	 * With no names it falls back to createDefaultGenson. Otherwise useMethods, class metadata and
	 * runtime type stay at the builder's defaults.
	 */
	public static Genson createExcludingFields(boolean skipNullValues, String... fieldNames) {
		if ((fieldNames == null) || (fieldNames.length == 0)) {
			return createDefaultGenson(skipNullValues);
		}
		GensonBuilder builder;
		if (skipNullValues) {
			builder = createBooleanBuilder();
		} else {
			builder = new GensonBuilder().setSkipNull(true);
		}
		Arrays.stream(fieldNames).forEach(builder::exclude);
		return builder.create();
	}

	public static Genson createExcludingClasses(boolean skipNullValues, Class<?>... classes) {
		if ((classes == null) || (classes.length == 0)) {
			return createDefaultGenson(skipNullValues);
		}
		GensonBuilder builder;
		if (skipNullValues) {
			builder = createBooleanBuilder();
		} else {
			builder = new GensonBuilder().setSkipNull(true);
		}
		Arrays.stream(classes).forEach(builder::exclude);
		return builder.create();
	}

	/**
	 * For example, {name=x} is serialized to {"name":"x"} and deserialized into clazz, using the
	 * skip-null configuration with the boolean converter.
	 */
	public static <E> E convertMap(Class<E> clazz, Map<String, String> map) {
		Genson genson = GensonUtils.createDefaultGenson(true);
		String json = genson.serialize(map);
		return genson.deserialize(json, clazz);
	}

}
