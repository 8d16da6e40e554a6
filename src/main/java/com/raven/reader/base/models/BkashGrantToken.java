package com.raven.reader.base.models;

/**
 * Reply body of the bKash tokenized checkout call (BkashGrantToken); no member of it is read.
 */
public class BkashGrantToken {
}
