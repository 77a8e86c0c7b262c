/*
 * Produces synthetic cashflow XML messages by filling uppercase placeholders in a fixed template
 * with values drawn from a Random seeded by Server.SEED. nextMessage drives a simulated clock that
 * spreads Server.DAY_DURATION * 60 * Server.RPS messages over 24 simulated hours, appends
 * end-of-hour and end-of-day markers, and returns null once Server.DAYS days have passed.
 * generateMessageString reads the current day and hour to pick a value date no earlier than the
 * present simulated hour after allowing for each currency's offset. The message ID counter is
 * static, so it is shared across instances and reset by each constructor.
 */
package uk.ac.calvozo.dcs.cs247.server.messages;

import java.util.HashMap;
import java.util.Random;

import uk.ac.calvozo.dcs.cs247.server.Server;

/**
 * This class generates messages for sending to the client
 *
 */
public class MessageGenerator {
	/**
	 * Static, so every instance shares it; each new generator resets it to 1.
	 */
	private static int messageID;
	/**
	 * Placeholders are replaced with replaceAll, which treats them as regular expressions; they
	 * contain only letters and digits, so they match literally, and each replaces every
	 * occurrence.
	 */
	private String template  = "<ns0:DBGMMessage xmlns:ns1=\"DbGMLCashflowCollection/Party\"  SchemaVersion=\"1.0\"><BusinessHdr><ns4:BusObjectType xmlns:ns4=\"DbGMLCashflowCollection/BusHdr\">CASHFLOWCOLLECTION/VALUETODAY</ns4:BusObjectType><ns4:BusObjectId xmlns:ns4=\"DbGMLCashflowCollection/BusHdr\">20091224ET041299</ns4:BusObjectId><ns4:BusEventTimeStamp xmlns:ns4=\"DbGMLCashflowCollection/BusHdr\">2009-04-20T00:24:06.038+01:00</ns4:BusEventTimeStamp><ns4:SchemaVersion xmlns:ns4=\"DbGMLCashflowCollection/BusHdr\">1.0</ns4:SchemaVersion></BusinessHdr><CashflowCollection><CashflowCollectionId>ET041299/2009-06-22/JPY</CashflowCollectionId><CashflowCollectionVersion>1</CashflowCollectionVersion><Parties><LegalEntity>LEGALENTITY</LegalEntity><BusinessGroup>OTC_TOK</BusinessGroup><GsdId>COUNTERPARTY</GsdId></Parties><Cashflow><CashflowId>CASHFLOWID</CashflowId><CashflowVersion>1</CashflowVersion><ValueDate>VALUEDATE</ValueDate><Notional><Currency>CURRENCY1</Currency><Amount>NOTIONAL1</Amount></Notional><Amount><Currency>CURRENCY1</Currency><Amount>AMOUNT1</Amount></Amount><CashflowType>COUPON</CashflowType><FeeType>OTHER</FeeType><RateIndex><IndexName>LIBOR</IndexName><IndexTenor>A360</IndexTenor></RateIndex><StreamId>0</StreamId><RefixDate>2008-12-18Z</RefixDate><RefixRate>1.0425</RefixRate></Cashflow><Cashflow><CashflowId>CASHFLOWID</CashflowId><CashflowVersion>1</CashflowVersion><ValueDate>VALUEDATE</ValueDate><Notional><Currency>CURRENCY2</Currency><Amount>NOTIONAL2</Amount></Notional><Amount><Currency>CURRENCY2</Currency><Amount>AMOUNT2</Amount></Amount><CashflowType>COUPON</CashflowType><FeeType>OTHER</FeeType><RateIndex><IndexName>FIXED</IndexName><IndexTenor>A360</IndexTenor></RateIndex><StreamId>0</StreamId><RefixDate>2008-12-18Z</RefixDate><RefixRate>1.04</RefixRate></Cashflow><Context><BusinessObjId>T182478L</BusinessObjId><Product><ProductGroup>SWAP</ProductGroup><ProductType>SWAP</ProductType><Features>VANILLA</Features></Product><BookId>YAG_SWAPS</BookId><TradeDate>2004-06-18</TradeDate><MaturityDate>2024-06-24</MaturityDate><EffectiveDate>2009-12-24</EffectiveDate><TradeId>ET041299</TradeId></Context></CashflowCollection></ns0:DBGMMessage>";
	private String[] legalEntities = {"BA_AG","BA_LD"};
	private String[] counterparties = {"GREENSECUTOK","BLUEMGMTLOND"};
	private String[] currencies = {"ARS","AUD","CUP","CHF","EUR",
								   "GBP","HKD","IRR","JPY","RUB","USD","ZAR"};
	/**
	 * Paired by index with currencies, for example JPY maps to 24; the value is subtracted, in
	 * hours, from the value date's start.
	 */
	private int[] timezones = {6,24,6,12,12,
			11,19,16,24,16,7,12};
	
	//hourly nettable currencies
	private String[] nettableCurrencies = {"USD","EUR","GBP","AUD","HKD","CHF"};
	private HashMap<String, Integer> paymentTimezones;
	
	private Random rand;
	private int msgsSentInDay;
	private int msgsForDay;
	private int msgSurplus;
	private int messageCounter; //used to calculate when a day has finished
	private int hour;
	private int day;
	private  int reqsPerSimHour;
	
	public MessageGenerator(){
		this.messageID = 1;
		this.rand = new Random(Server.SEED);
		this.messageCounter = 0;
		// With defaults: 1500 per day, 1500 / 24 = 62 per hour, and a surplus of 1500 - 23 * 62 =
		// 74 messages sent in hour 0. The total must be at least 24, or reqsPerSimHour is 0 and
		// the modulo in nextMessage throws ArithmeticException.
		msgsForDay = Server.DAY_DURATION*60*Server.RPS;//how many requests per day are outstanding
		reqsPerSimHour = msgsForDay/24;
		msgSurplus = msgsForDay-(23*reqsPerSimHour); //work out how many extra messages have to be sent in the first hour
		hour = 0;
		day = 0;
		msgsSentInDay = 0;
		populatePaymentTimezones();
	}
	
	private void populatePaymentTimezones(){
		paymentTimezones = new HashMap<String, Integer>();
		if(currencies.length != timezones.length)
			System.out.println("ERROR! - Timezones do not match currencies");
		for(int i=0;i<currencies.length;i++)
			paymentTimezones.put(currencies[i], timezones[i]);
		
	}
	
	/**
	 * Method to retreive the next message to be sent to Socket
	 * @return the next message, or null once all days have been generated
	 */
	public String nextMessage(){
		// Generated before the clock advances, so it uses the current day and hour.
		String message = generateMessageString(day);
		message += "\n";
		// While hour 0 has surplus left, messages use it up without touching messageCounter.
		if(hour==0&&msgSurplus>0)
			msgSurplus--; //use up the surplus of messages
		else
			messageCounter++;//only count the rest of the messages for every hour
		msgsSentInDay++;
		// With defaults, hour 0 ends after the 74th message (counter 0); each later hour ends when
		// the counter reaches a multiple of 62, so hour 23 ends at 1426 and the day holds 1500.
		if(messageCounter%reqsPerSimHour == 0 && msgSurplus==0){
			hour++;
			if(hour == 24){
				hour = 0;
				day++;
				msgsSentInDay = 0; //reset msgs sent
				msgSurplus = msgsForDay-(23*reqsPerSimHour); //work out how many extra messages have to be sent in the first hour
				// The day is printed after the increment, so the first day ends with "End of day
				// 1".
				message += "End of day "+day+"\n";
			}
			else
				message += "End of hour "+hour+"\n";
			
		}
		//work out if the exploration has finished and kill if if it has
		if(day == Server.DAYS && msgsSentInDay ==1)
			return null;
		return message;
		
		
	}
	
	private String generateMessageString(int currentDay){
		String message = template;
		//90% of messages should have netting currencies
		if(rand.nextDouble()<0.9){

			message = message.replaceAll("LEGALENTITY", selectStringFromArray(legalEntities));
			message = message.replaceAll("COUNTERPARTY", selectStringFromArray(counterparties));
			String currency = selectStringFromArray(nettableCurrencies);
			message = message.replaceAll("CURRENCY1", currency);
			message = message.replaceAll("CURRENCY2", currency);

			// Notional ranges from 5,000,000 to 14,990,000 in steps of 10,000.
			int notional = 5000000 + (10000 *rand.nextInt(1000));
			message = message.replaceAll("NOTIONAL1", notional+"");
			message = message.replaceAll("NOTIONAL2", notional+"");

			int amount1 = 750000 + (1000 *rand.nextInt(1000));
			int amount2 = 750000 + (1000 *rand.nextInt(1000));
			
			// Exactly one of the two amounts is negated.
			if(rand.nextDouble()<0.5)amount1 = amount1*-1;
			else amount2 = amount2*-1;

			message = message.replaceAll("AMOUNT1", amount1+"");
			message = message.replaceAll("AMOUNT2", amount2+"");
			// Candidate value date is between currentDay and currentDay + 5.
			int valueDate = currentDay+rand.nextInt(6);
			
			//ensure that the value date takes in to account the timezones of both currencies
			
			while(valueDate*24 - paymentTimezones.get(currency) < (day*24)+hour)
				valueDate = currentDay+rand.nextInt(6);
			
			message = message.replaceAll("VALUEDATE", valueDate+"");
			
		}//non -nettable currencies
		else{
			message = message.replaceAll("LEGALENTITY", selectStringFromArray(legalEntities));
			message = message.replaceAll("COUNTERPARTY", selectStringFromArray(counterparties));
			
			// Both draws are independent, so the two currencies can be the same.
			String currency1 = selectStringFromArray(currencies);
			String currency2 = selectStringFromArray(currencies);
			
			message = message.replaceAll("CURRENCY1", currency1);
			message = message.replaceAll("CURRENCY2", currency2);
			
			// Notional1 ranges from 4,500,000 to 27,477,000 in steps of 23,000.
			int notional1 = 4500000 + (23000 *rand.nextInt(1000));
			int notional2 = 5000000 + (10000 *rand.nextInt(1000));
			message = message.replaceAll("NOTIONAL1", notional1+"");
			message = message.replaceAll("NOTIONAL2", notional2+"");
			
			// Amounts range from 1,000,000 to 10,999,000 in steps of 1,000.
			int amount1 = 1000000 + (1000 *rand.nextInt(10000));
			int amount2 = 1000000 + (1000 *rand.nextInt(10000));
			
			if(rand.nextDouble()<0.5)amount1 = amount1*-1;
			else amount2 = amount2*-1;
			
			message = message.replaceAll("AMOUNT1", amount1+"");
			message = message.replaceAll("AMOUNT2", amount2+"");
			int valueDate = currentDay+rand.nextInt(6);
			
			//which currency has the largest settlement lag
			String currencyWithMaxTimeLag = currency1;
			if(paymentTimezones.get(currency1) < paymentTimezones.get(currency2))
				currencyWithMaxTimeLag = currency2;
			
			while(valueDate*24 - paymentTimezones.get(currencyWithMaxTimeLag) < (day*24)+hour)valueDate = currentDay+rand.nextInt(6);
			
			message = message.replaceAll("VALUEDATE", valueDate+"");
		}

		// Both cashflows in a message share this ID.
		message = message.replaceAll("CASHFLOWID", this.messageID+"");
		this.messageID++;
		return message;
	}
	
	/**
	 * nextDouble is below 1, so the index falls in 0 to length - 1; an empty array would throw.
	 */
	private String selectStringFromArray(String options[]){
		int index = (int) (rand.nextDouble()*options.length);
		return options[index];
	}
	
	
	
}
