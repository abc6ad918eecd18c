package FenvaDor;

/**
 * Body part of a message: one text value, encoded as the header's is.
 */
class MessageBody extends MessageHeader {
}
