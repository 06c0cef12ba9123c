/*
 * A typesafe enumeration: the private constructor limits it to these four shared instances, which
 * carry no data and are compared by identity.
 */
package com.lorletia.core;

public final class ResultMetadataType {

  public static final ResultMetadataType OTHER = new ResultMetadataType();
  
  public static final ResultMetadataType ORIENTATION = new ResultMetadataType();
  
  public static final ResultMetadataType BYTE_SEGMENTS = new ResultMetadataType();
  
  public static final ResultMetadataType ERROR_CORRECTION_LEVEL = new ResultMetadataType();

  private ResultMetadataType() {
  }
}
