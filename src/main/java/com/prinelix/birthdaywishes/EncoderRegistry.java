package com.prinelix.birthdaywishes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains all {@link com.bumptech.glide.load.Encoder Encoders} for supported data classes.
 */
public class EncoderRegistry {
  public final List<RegistryEntry<?>> encoders = new ArrayList<>();

  /**
   * Register to encode {@code dataClass} with {@link com.bumptech.glide.load.Encoder}.
   *
   * @param <T> The data type that the encoder knows how to encode
   * @param dataClass Class that corresponds to {@code <T>}.
   * @param encoder The encoder to use when writing the data.
   */
  public synchronized <T> void register(
      @NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
    encoders.add(new RegistryEntry<>(dataClass, encoder));
  }

  /**
   * Get an Encoder that can write data class {@code <T>}.
   *
   * @param <T> The type of data that the encoder writes
   * @param dataClass Class that corresponds to {@code <T>}.
   */
  @Nullable
  @SuppressWarnings("unchecked")
  public synchronized <T> Encoder<T> getEncoder(@NonNull Class<T> dataClass) {
    // The first match in registration order wins, and a match includes subclasses. An encoder
    // registered for Object answers for every class, so register specific classes before general
    // ones.
    for (RegistryEntry<?> entry : encoders) {
      if (entry.handles(dataClass)) {
        // The cast is unchecked and relies on register having paired each class with an encoder of
        // the same type.
        return (Encoder<T>) entry.encoder;
      }
    }

    return null;
  }

  public static final class RegistryEntry<T> {
    @NonNull
    public final Class<T> dataClass;
    @NonNull
    public final Encoder<T> encoder;

    public RegistryEntry(@NonNull Class<T> dataClass, @NonNull Encoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    public boolean handles(@NonNull Class<?> dataClass) {
      // True for the registered class itself or any subtype of it.
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
