// Stand-in for an obfuscated class of the CJ ad SDK that cj/mobile/w/a.java stores into a map.
package cj.mobile.b;

public class w0 {
}
