/*
 * Bundles a quotation's text with its author line and an optional extra attribution line, and
 * keeps a fixed table of such quotations.
 */
package com.branetor.b.a.describe;

public class Quote
{
	public final String text, author, attribution;
	/**
	 * The two-argument form leaves attribution null, so readers must check it before showing it.
	 */
	public Quote(String q, String a)
	{
		text = q;
		author = a;
		attribution = null;
	}
	public Quote(String q, String a, String t)
	{
		text = q;
		author = a;
		attribution = t;
	}
	/**
	 * Counts the UTF-16 chars of the text; a null text would throw NullPointerException here.
	 */
	public int getTextLength()
	{
		return text.length();
	}
	/**
	 * Public, static and not final, so any code can replace the array or its entries. Author
	 * strings carry their own leading marker with uneven spacing, such as "-- ", " -- " and "--",
	 * so they print as given. Only one entry supplies an attribution.
	 */
	public static Quote[] quotes = new Quote[]{
		new Quote("The secret of all victory lies in the organization of the non-obvious.","-- Marcus Aurelius")
		,new Quote("Once more into the breach my friends!","-- Henry V")
		,new Quote("CANNON, n. An instrument employed in the rectification of national boundaries.","-- Ambrose Bierce")
		,new Quote("How can you get any pudding when you don't eat your meat?"," -- Headmaster")
		,new Quote("My Brain Hurts!"," -- Michael Palin")
		,new Quote("If you want to make an apple pie from scratch, first you must invent the Universe."," -- Carl Sagan")
		,new Quote("In war there is no second prize for the runner-up.","-- General Omar N. Bradley")
		,new Quote("For my part I prefer fifty thousand rifles to fifty thousand votes."," -- Benito Mussolini")
		,new Quote("We must take the battle to the enemy, disrupt his plans and confront the worst threats before they emerge.","-- George W. Bush ")
		,new Quote("What our enemies have begun, we will finish","-- George W. Bush")
		,new Quote("...this will not be a campaign of half measures, and we will accept no outcome except victory.","-- George W. Bush")
		,new Quote("The art of war is like the art of the courtesan- indeed, they might be called sisters, since both are the slaves of desperation.","-- Pietro Aretino")
		,new Quote("Make war on the men - the ladies have too-long memories.","-- Stephen Vincent Benet")
		,new Quote("Battle, n. A method of untying with the teeth a political knot that would not yield to the tongue.","-- Ambrose Bierce")
		,new Quote("Pay attention to your enemies, for they are the first to discover your mistakes.","-- Antisthenes")
		,new Quote("War is a continuation of policy by other means. It is not merely a political act but a real political instrument.","-- Karl Von Clausewitz")
		,new Quote("To lead an uninstructed people to war is to throw them away.","-- Confucius")
		,new Quote("Be thine enemy an ant, see in him an elephant.","-- Turkish Proverb")
		,new Quote("War involves in its progress such a train of unforeseen and unsupposed circumstances that no human wisdom can calculate the end. It has but one thing certain, and that is to increase taxes.","-- Thomas Paine")
		,new Quote("All delays are dangerous in war.","-- John Dryden")
		,new Quote("In the final choice a soldier's pack is not so heavy a burden as a prisoner's chains.","-- Dwight D. Eisenhower")
		,new Quote("When elephants fight, the mousedeer between them is killed.","-- Malay Proverb")
		,new Quote("It is said that God is always on the side of the heaviest battalions.","-- Voltaire")
		,new Quote("War makes rattling good history; but peace is poor reading.","-- Thomas Hardy")
		,new Quote("Unhappy the general who comes on the field of battle with a system.","-- Napoleon I")
		,new Quote("The mightiest rivers lose their force when split up into several streams.","-- Ovid")
		,new Quote("Mankind has grown strong in eternal struggles and it will only perish through eternal peace.","-- Adolf Hitler")
		,new Quote("Divide the fire, and you will the sooner put it out.","-- Publilius Syrus")
		,new Quote("In baiting a mouse-trap with cheese, always leave room for the mouse.","-- Saki")
		,new Quote("In the eyes of Empire builders men are not men, but instruments.","-- Napoleon I")
		,new Quote("Diplomats are just as essential to starting a war as soldiers are for finishing it. You take diplomacy out of war and the thing would fall flat in a week.","-- Will Rogers")
		,new Quote("Shall we go on conferring our civilization upon the peoples that sit in darkness, or shall we give those poor things a rest?","-- Mark Twain")
		,new Quote("War can only be abolished through war, and in order to get rid of the gun it is necessary to take up the gun.","-- Mao Tse-Tung")
		,new Quote("He who has a thousand friends has not a friend to spare, And he who has one enemy shall meet him everywhere.","-- Ali Ibn-Abi-Talib")
		,new Quote("It is the blood of the soldier that makes the general great.","-- Italian Proverb")
		,new Quote("Theirs not to make reply, Theirs not to reason why, Theirs but to do and die.","-- Alfred, Lord Tennyson")
		,new Quote("In order to have good soldiers a nation must always be at war.","-- Napoleon Bonaparte")
		,new Quote("War is nothing but a duel on a larger scale.","-- Karl Von Clausewitz")
		,new Quote("I can no longer obey; I have tasted command, and I cannot give it up.","-- Napoleon Bonaparte")
		,new Quote("The greatest general is he who makes the fewest mistakes.","-- Napoleon Bonaparte")
		,new Quote("Making no mistakes is what establishes the certainty of victory, for it means conquering an enemy that is already defeated.","-- Sun Tzu")
		,new Quote("No matter how enmeshed a commander becomes in the elaboration of his own thoughts, it is sometimes necessary to take the enemy into account.","-- Winston Churchill")
		,new Quote("Until now they have refused to do battle with us. They are just going places.","-- Mohammed Saeed al-Sahhaf","   (a.k.a. Bahgdad Bob)")
		,new Quote("In war there is no substitute for victory.","-- General Douglas MacArthur")
		,new Quote("Everything which the enemy least expects will succeed the best.","-- Frederick the Great")
		,new Quote("I came, I saw, I conquered.","--Julius Caesar")
		,new Quote("Cry \"Havoc\" and let slip the dogs of war.","--Shakespeare")
		,new Quote("The bodies of men, munition, and money may justly be called the sinews of war.","--Sir Walter Raleigh")
		,new Quote("The chance in war is equal, and the slayer oft is slain.","--Homer")
		,new Quote("I believe in the Providence of the most men, the largest purse, and the longest cannon.","--Abraham Lincoln")
		,new Quote("A man-of-war is the best ambassador.","--Cromwell")
		,new Quote("War does not determine who is right -- only who is left.","--Anonymous")
		,new Quote("The whole art of war consists in getting at what is on the other side of the hill, or, in other words, in learning what we do not know from what we do.","--Duke Of Wellington")
		,new Quote("An army marches on its stomach.","--Napoleon I")
		,new Quote("Had I been present at the Creation, I would have given some useful hints for better ordering of the Universe.","--Alfonso the Wise, King of Castile")
		,new Quote("The decision will come from God, from the God of battles, when He lets fall from His hand the iron dice of destiny.","--Bismark")
		,new Quote("Strategy is the most important department of the art of war, and strategical skill is the highest and rarest function of military genius.","--George S. Hillard")
		,new Quote("What is the whole purpose of the armed forces? It is designed to kill people and break things.","--Rush Limbaugh")
		,new Quote("To fight and conquer in all your battles is not supreme excellence; supreme excellence consists in breaking the enemy's resistance without fighting.","--Sun Tzu")
		,new Quote("Whoever is first in the field and awaits the coming of the enemy, will be fresh for the fight; whoever is second in the field and has to hasten to battle will arrive exhausted.","--Sun Tzu")
		,new Quote("The clever combatant imposes his will on the enemy, but does not allow the enemy's will to be imposed on him.","--Sun Tzu")
		,new Quote("If you know the enemy and know yourself, your victory will not stand in doubt.","--Sun Tzu")
	};
}
