// Stand-in for the old Google ad SDK (com.google.ads), which no registry reached here serves: a request for an ad.
package com.google.ads;

/**
 * Empty here; the SDK's AdRequest carries options such as keywords.
 */
public final class AdRequest {
}
