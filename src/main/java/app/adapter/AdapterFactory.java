/*
 * Declares a factory that builds an Adapter or a Converter for a given class from the matching
 * source object.
 */
package app.adapter;

import app.source.AdapterSource;

import app.adapters.Adapter;

import app.converters.ConverterSource;
import app.converters.Converter;

public interface AdapterFactory {
    Adapter createAdapter(AdapterSource source, Class type);

    Converter createConverter(ConverterSource source, Class type);
}
