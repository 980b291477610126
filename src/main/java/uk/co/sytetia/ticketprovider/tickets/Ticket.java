/*
 * Holds one ticket's numeric codes, validity dates and display strings, and turns them into
 * display text. getSubtitleText joins the two dates, while getHeaderText reduces TicketName to
 * plain text, reading a '#' plus the next six characters as a font colour for the text that
 * follows it.
 */
package uk.co.sytetia.ticketprovider.tickets;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;

public class Ticket
{
    public int OID;
    public int TYP;
    public int PTYP;
    public int CPICC;
    public String LengthType;
    public boolean Expired;
    public String StartDate;
    public String EndDate;
    public String TicketLogo;
    public String TicketName;

    public String getSubtitleText()
    {
        return "Validity: " + this.StartDate + " - " + this.EndDate;
    }

    public String getHeaderText()
    {
        // A null name or one starting with "unknown" yields "unknown" without parsing; any
        // exception during parsing also falls through to "unknown" at the end.
        if ((TicketName == null) || (TicketName.startsWith("unknown")))
            return "unknown";
        try
        {
            String text = "";

            int hashIndex = TicketName.indexOf('#');
            // Without '#' the whole name is used; with a '#' after position 0, the text stops one
            // character before it, so "Day Pass #FF0000x" gives "Day Pass", dropping the space.
            // Only a name starting with '#' is parsed as coloured segments.
            if (hashIndex == -1) text+= TicketName;
            else if (hashIndex > 0) text+= TicketName.substring(0, hashIndex - 1);
            else
                for (int i = 0; i < TicketName.length() - 1; i++)
                {
                    if (TicketName.charAt(i) == '#')
                    {
                        // The colour is '#' plus six characters; fewer than six left makes
                        // substring throw, giving "unknown". For "#FF0000Day#00FF00Pass", the
                        // segments are "Day" and "Pass".
                        String font = TicketName.substring(i, i + 7);
                        String subText = "";
                        for (int j = i + 7; ; j++)
                            if (TicketName.charAt(j) != '#')
                            {
                                subText += TicketName.charAt(j);
                                if (j != (TicketName.length() - 1)) continue;
                                i = j;
                                break;
                            }
                            else
                            {
                                // step back so the outer increment lands on the next '#'
                                i = j - 1;
                                break;
                            }
                        font = "<font color=" + font + ">" + subText + "</font>";
                        text += font;
                    }
                }
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // Html.fromHtml renders the font tags, and toString keeps only the characters, so the
            // example returns "DayPass".
            stringBuilder.append(Html.fromHtml(text));
            return stringBuilder.toString();
        }
        catch (Exception x){ Log.d("TAG", x.getMessage());}
        return "unknown";
    }

}
