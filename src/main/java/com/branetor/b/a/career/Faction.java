/*
 * Names the three sides a player can belong to and turns a side plus a Rank into display text.
 * Each constant carries a short code, looked up by fromCode, and a label; next steps from one side
 * to another. The public title and caption methods hand off to one of three private per-side
 * builders: title asks for the unabbreviated form and returns its single line as a String, while
 * caption asks for the abbreviated form and returns the whole Caption, which may hold one or two
 * lines. Every builder makes a new Caption on each call, and any rank it does not list, null
 * included, falls through to its last-resort text.
 */
package com.branetor.b.a.career;

import com.branetor.game.ui.Caption;

/**
 * Constant order matters to next, which walks values() in declaration order and uses index 0 as
 * its default result.
 */
public enum Faction
{
    /**
     * Each constant passes its code first and its display label second; fromCode returns the first
     * constant whose code matches, so if two shared a code only the earlier one could ever be
     * found.
     */
    ARMY("A", "Army"),
    NAVY("N", "Navy"),
    EVIL("E", "The Enemy");

    /**
     * Short identifier compared exactly by fromCode; it is public and final, so it is read
     * directly rather than through a getter.
     */
    public final String code;
    /**
     * Human-readable side name, kept apart from the rank captions built below.
     */
    public final String label;

    private Faction(String code, String title)
    {
        this.code = code;
        // The constructor's parameter is named title but is stored in label.
        this.label = title;
    }

    /**
     * Returns the side after the given one by scanning values() for the first entry that differs
     * from faction. Traced with the three constants: ARMY skips index 0 and stops at NAVY (i = 1),
     * so NAVY is returned; NAVY, EVIL or null stop at ARMY (i = 0), so ARMY is returned. EVIL is
     * therefore never the result, and a null argument does not throw.
     */
    public static Faction next(Faction faction)
    {
        int i, n;
        Faction[] factions;


        factions = values();
        // The loop stops at the first index whose constant is not faction; with distinct constants
        // that is index 0, or index 1 when faction is the first constant.
        for (i = 0; i < factions.length; i++)
        {
            if (factions[i] != faction)
            {
                break;
            }
        }
        // Falls back to index 0 when the scan ran off the end or stopped on EVIL; the bound test
        // comes first so factions[i] is never read with i equal to the length.
        if ((i == factions.length) || (factions[i] == EVIL))
        {
            n = 0;
        }
        else
        {
            n = i;
        }
        return factions[n];
    }

    /**
     * Looks up a side by its exact, case-sensitive code: "N" gives NAVY, while "n", an unknown
     * code or null give null, so callers have to check the result.
     */
    public static Faction fromCode(String v)
    {
        int i;
        Faction[] factions;


        // The null check keeps compareTo from being called on a null receiver.
        if (v != null)
        {
            factions = values();
            for (i = 0; i < factions.length; i++)
            {
                // compareTo returns 0 only for identical character sequences, so this is an exact
                // match.
                if (v.compareTo(factions[i].code) == 0)
                {
                    return factions[i];
                }
            }
        }
        return null;
    }

    /**
     * Army caption for a rank; when abbreviated, long titles are split over
     * two lines.
     */
    private static Caption armyTitle(Rank rank, boolean abbreviate)
    {
        // Ranks are compared by identity in a fixed order from CINC down to CIVILLIAN, and each
        // branch returns a fresh Caption, so a caller may change its labels without affecting
        // anyone else. With abbreviate set, long titles split into two lines, for example LTGEN
        // gives {"Lieut.", "General"} against {"Lieutenant General"}.
        if (rank == Rank.CINC)
        {
            // The CINC text is the same here as in navyTitle, so the top rank reads alike for both
            // services.
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "Comdr.", "In Chief"
                    })
                    : new Caption(new String[]
                    {
                        "Commander In Chief"
                    });
        }
        else if (rank == Rank.GOFA)
        {
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "Gen. of", "the Army"
                    })
                    : new Caption(new String[]
                    {
                        "General of the Army"
                    });
        }
        else if (rank == Rank.GENERAL)
        {
            // Both forms are the same single line, since the title needs no shortening; COL, MAJOR
            // and CAPTAIN below work the same way.
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "General"
                    })
                    : new Caption(new String[]
                    {
                        "General"
                    });
        }
        else if (rank == Rank.LTGEN)
        {
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "Lieut.", "General"
                    })
                    : new Caption(new String[]
                    {
                        "Lieutenant General"
                    });
        }
        else if (rank == Rank.MAJGEN)
        {
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "Major", "General"
                    })
                    : new Caption(new String[]
                    {
                        "Major General"
                    });
        }
        else if (rank == Rank.BRGEN)
        {
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "Brig.", "General"
                    })
                    : new Caption(new String[]
                    {
                        "Brigadier General"
                    });
        }
        else if (rank == Rank.COL)
        {
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "Colonel"
                    })
                    : new Caption(new String[]
                    {
                        "Colonel"
                    });
        }
        else if (rank == Rank.LTCOL)
        {
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "Lieut.", "Colonel"
                    })
                    : new Caption(new String[]
                    {
                        "Lieutenant Colonel"
                    });
        }
        else if (rank == Rank.MAJOR)
        {
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "Major"
                    })
                    : new Caption(new String[]
                    {
                        "Major"
                    });
        }
        else if (rank == Rank.CAPTAIN)
        {
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "Captain"
                    })
                    : new Caption(new String[]
                    {
                        "Captain"
                    });
        }
        else if (rank == Rank.LIEUT1)
        {
            // The abbreviated form puts the ordinal on its own first line: {"1st", "Lieut."}.
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "1st", "Lieut."
                    })
                    : new Caption(new String[]
                    {
                        "1st Lieutenant"
                    });
        }
        else if (rank == Rank.LIEUT0)
        {
            return abbreviate
                    ? new Caption(new String[]
                    {
                        "2nd", "Lieut."
                    })
                    : new Caption(new String[]
                    {
                        "2nd Lieutenant"
                    });
        }
        else if (rank == Rank.CANDIDATE)
        {
            // Here the abbreviated form shortens the word to "Cand." on one line instead of
            // splitting it.
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Cand."
                    })
                    : new Caption(new String[]
                    {
                        "Candidate"
                    }));
        }
        else if (rank == Rank.RECRUIT)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Recruit"
                    })
                    : new Caption(new String[]
                    {
                        "Recruit"
                    }));
        }
        else if (rank == Rank.PROSPECT)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Prospect"
                    })
                    : new Caption(new String[]
                    {
                        "Prospect"
                    }));
        }
        else if (rank == Rank.CIVILLIAN)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Civilian"
                    })
                    : new Caption(new String[]
                    {
                        "Civilian"
                    }));
        }
        else
        {
            // Any rank not matched above, including a null rank that no == test can match, is
            // shown as a civilian.
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Civilian"
                    })
                    : new Caption(new String[]
                    {
                        "Civilian"
                    }));
        }
    }

    /**
     * Returns the full, unabbreviated title as a plain String. Every unabbreviated caption the
     * builders make has exactly one line, so labels[0] holds the whole title, e.g. (NAVY, MAJOR)
     * gives "Lieutenant Commander". A null faction gives "?" from the shared Caption.questionMark.
     */
    public static String title(Faction faction, Rank rank)
    {

        // Enum constants have one instance each, so == is an exact test and also handles a null
        // faction without throwing.
        if (faction == ARMY)
        {
            return armyTitle(rank, false).labels[0];
        }
        if (faction == NAVY)
        {
            return navyTitle(rank, false).labels[0];
        }
        if (faction == EVIL)
        {
            return evilTitle(rank, false).labels[0];
        }
        return Caption.questionMark.labels[0];
    }

    /**
     * Mirrors armyTitle rank for rank with naval titles; the flag is named shortForm here but
     * plays the same part as abbreviate. For example MAJGEN and BRGEN both become rear admirals,
     * told apart by the "(u.h.)" and "(l.h.)" suffix, which the short form moves onto its own
     * second line.
     */
    private static Caption navyTitle(Rank rank, boolean shortForm)
    {
        if (rank == Rank.CINC)
        {
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Comdr.", "In Chief"
                    })
                    : new Caption(new String[]
                    {
                        "Commander In Chief"
                    });
        }
        else if (rank == Rank.GOFA)
        {
            // GOFA gives {"Fleet", "Admiral"} in short form against "General of the Army" style
            // splitting in armyTitle; both split between words.
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Fleet", "Admiral"
                    })
                    : new Caption(new String[]
                    {
                        "Fleet Admiral"
                    });
        }
        else if (rank == Rank.GENERAL)
        {
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Admiral"
                    })
                    : new Caption(new String[]
                    {
                        "Admiral"
                    });
        }
        else if (rank == Rank.LTGEN)
        {
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Vice", "Admiral"
                    })
                    : new Caption(new String[]
                    {
                        "Vice Admiral"
                    });
        }
        else if (rank == Rank.MAJGEN)
        {
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Rear Adm.", "(u.h.)"
                    })
                    : new Caption(new String[]
                    {
                        "Rear Admiral (u.h.)"
                    });
        }
        else if (rank == Rank.BRGEN)
        {
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Rear Adm.", "(l.h.)"
                    })
                    : new Caption(new String[]
                    {
                        "Rear Admiral (l.h.)"
                    });
        }
        else if (rank == Rank.COL)
        {
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Captain"
                    })
                    : new Caption(new String[]
                    {
                        "Captain"
                    });
        }
        else if (rank == Rank.LTCOL)
        {
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Comdr."
                    })
                    : new Caption(new String[]
                    {
                        "Comdr."
                    });
        }
        else if (rank == Rank.MAJOR)
        {
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Lieut.", "Commander"
                    })
                    : new Caption(new String[]
                    {
                        "Lieutenant Commander"
                    });
        }
        else if (rank == Rank.CAPTAIN)
        {
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Lieut."
                    })
                    : new Caption(new String[]
                    {
                        "Lieut."
                    });
        }
        else if (rank == Rank.LIEUT1)
        {
            // The short form splits the suffix off: {"Lieut.", "(j.g.)"}, against the single line
            // "Lieutenant (j.g.)".
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Lieut.", "(j.g.)"
                    })
                    : new Caption(new String[]
                    {
                        "Lieutenant (j.g.)"
                    });
        }
        else if (rank == Rank.LIEUT0)
        {
            return shortForm
                    ? new Caption(new String[]
                    {
                        "Ensign"
                    })
                    : new Caption(new String[]
                    {
                        "Ensign"
                    });
        }
        else if (rank == Rank.CANDIDATE)
        {
            // From CANDIDATE down the naval text matches armyTitle's exactly.
            return (shortForm
                    ? new Caption(new String[]
                    {
                        "Cand."
                    })
                    : new Caption(new String[]
                    {
                        "Candidate"
                    }));
        }
        else if (rank == Rank.RECRUIT)
        {
            return (shortForm
                    ? new Caption(new String[]
                    {
                        "Recruit"
                    })
                    : new Caption(new String[]
                    {
                        "Recruit"
                    }));
        }
        else if (rank == Rank.PROSPECT)
        {
            return (shortForm
                    ? new Caption(new String[]
                    {
                        "Prospect"
                    })
                    : new Caption(new String[]
                    {
                        "Prospect"
                    }));
        }
        else if (rank == Rank.CIVILLIAN)
        {
            return (shortForm
                    ? new Caption(new String[]
                    {
                        "Civilian"
                    })
                    : new Caption(new String[]
                    {
                        "Civilian"
                    }));
        }
        // Unlisted or null ranks end here as a civilian; this is a plain return after the if-chain
        // rather than an else branch, with the same result.
        return (shortForm
                ? new Caption(new String[]
                {
                    "Civilian"
                })
                : new Caption(new String[]
                {
                    "Civilian"
                }));

    }

    /**
     * Returns the abbreviated, possibly two-line Caption for display, e.g. (ARMY, BRGEN) gives
     * {"Brig.", "General"}. For a null faction it returns the shared static Caption.questionMark
     * rather than a new instance, so changing the labels of that result would change them for
     * every other user of questionMark.
     */
    public static Caption caption(Faction faction, Rank rank)
    {
        if (faction == ARMY)
        {
            return armyTitle(rank, true);
        }
        if (faction == NAVY)
        {
            return navyTitle(rank, true);
        }
        if (faction == EVIL)
        {
            return evilTitle(rank, true);
        }
        return Caption.questionMark;
    }

    /**
     * Gives the enemy side villain names in place of ranks, with the same branch order and
     * fallback as the other builders; most entries are one line that reads the same abbreviated or
     * not, and only CINC, GOFA, BRGEN, MAJOR and LIEUT1 split when abbreviated.
     */
    private static Caption evilTitle(Rank rank, boolean abbreviate)
    {
        if (rank == Rank.CINC)
        {
            // The abbreviated form splits between words: {"The Dark", "Lord"}.
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "The Dark", "Lord"
                    })
                    : new Caption(new String[]
                    {
                        "The Dark Lord"
                    }));
        }
        else if (rank == Rank.GOFA)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Lord of", "Despair"
                    })
                    : new Caption(new String[]
                    {
                        "Lord of Despair"
                    }));
        }
        else if (rank == Rank.GENERAL)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Archenemy"
                    })
                    : new Caption(new String[]
                    {
                        "Archenemy"
                    }));
        }
        else if (rank == Rank.LTGEN)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Nemisis"
                    })
                    : new Caption(new String[]
                    {
                        "Nemisis"
                    }));
        }
        else if (rank == Rank.MAJGEN)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Terrorist"
                    })
                    : new Caption(new String[]
                    {
                        "Terrorist"
                    }));
        }
        else if (rank == Rank.BRGEN)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "War", "Criminal"
                    })
                    : new Caption(new String[]
                    {
                        "War Criminal"
                    }));
        }
        else if (rank == Rank.COL)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Villain"
                    })
                    : new Caption(new String[]
                    {
                        "Villain"
                    }));
        }
        else if (rank == Rank.LTCOL)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Saboteur"
                    })
                    : new Caption(new String[]
                    {
                        "Saboteur"
                    }));
        }
        else if (rank == Rank.MAJOR)
        {
            // Here the abbreviated form hyphenates one word across two lines, {"Antag-", "onist"},
            // instead of splitting between words.
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Antag-", "onist"
                    })
                    : new Caption(new String[]
                    {
                        "Antagonist"
                    }));
        }
        else if (rank == Rank.CAPTAIN)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Foe"
                    })
                    : new Caption(new String[]
                    {
                        "Foe"
                    }));
        }
        else if (rank == Rank.LIEUT1)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Bad", "Guy"
                    })
                    : new Caption(new String[]
                    {
                        "Bad Guy"
                    }));
        }
        else if (rank == Rank.LIEUT0)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Enemy"
                    })
                    : new Caption(new String[]
                    {
                        "Enemy"
                    }));
        }
        else if (rank == Rank.CANDIDATE)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Adversary"
                    })
                    : new Caption(new String[]
                    {
                        "Adversary"
                    }));
        }
        else if (rank == Rank.RECRUIT)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Opponent"
                    })
                    : new Caption(new String[]
                    {
                        "Opponent"
                    }));
        }
        else if (rank == Rank.PROSPECT)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Foil"
                    })
                    : new Caption(new String[]
                    {
                        "Foil"
                    }));
        }
        else if (rank == Rank.CIVILLIAN)
        {
            return (abbreviate
                    ? new Caption(new String[]
                    {
                        "Not Nice"
                    })
                    : new Caption(new String[]
                    {
                        "Not Nice"
                    }));
        }
        // Unlisted or null ranks get the same "Not Nice" text as CIVILLIAN.
        return (abbreviate
                ? new Caption(new String[]
                {
                    "Not Nice"
                })
                : new Caption(new String[]
                {
                    "Not Nice"
                }));
    }
}
