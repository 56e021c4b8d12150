/*
 * A holder that keeps the network module given to its constructor in a public final field, set
 * once.
 */
package com.prinelix.birthdaywishes;

/**
 * Where the GIF screen's data comes from, over the given network module.
 */
public class GifRepository {
   public final NetworkModule networkModule;

   public GifRepository(NetworkModule networkModule) {
      this.networkModule = networkModule;
   }
}
