package FenvaDor;

/**
 * A frame: a text (type 1), or the fields cipher, compress option, HMAC type and random number (type 2).
 */
class Frame {
    final int type;
    final String[] fields;

    Frame(String text) {
        type = 1;
        fields = new String[] { text };
    }

    Frame(int cipher, String compressOption, String hmacType, String randomNumber) {
        type = 2;
        fields = new String[] { String.valueOf(cipher), compressOption, hmacType, randomNumber };
    }
}
