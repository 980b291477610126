package uk.co.sytetia.ticketprovider;

/**
 * What the provider reports to its listeners while it runs.
 */
public enum Status
{
  /** Listening for a card. */
  Waiting,
  /** A card was presented and is being read. */
  Reading,
  /** The card was read; its tickets follow through onTicketsAvailable. */
  Read,
  /** The card is not one this provider can read. */
  CardNotSupported,
  /** Reading the card or updating the ticket definitions failed. */
  Error,
  /** The ticket definitions were brought up to date. */
  Updated
}
