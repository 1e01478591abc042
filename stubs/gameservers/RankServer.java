/*
 * Stand-in for the game's ranking server api.rankserver.example:
 * - /php/ranking2.php keeps each user's best score per appName+scoreNo and answers
 *   "myHiScore~allUserNum~myRank~" then "score~name~rank~" for each of the top rankingNum rows,
 *   best first (rank: 1 + the users with a higher score). A name stored under the request's
 *   nameLanguage column (userNameJP/KR/EN, sent as fields of those names) shows with the user's
 *   rows. Other players come from ranking.txt beside this file.
 * - /php/adServerDataLoad.php answers the ad settings "name~count~...~" for appName and local
 *   from adServerData.txt beside this file.
 */
package gameservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RankServer implements HttpHandler {
	/** Best score of each user, by appName + "/" + scoreNo, then UUID; in order of entry. */
	private final Map<String, LinkedHashMap<String, Long>> boards = new HashMap<String, LinkedHashMap<String, Long>>();
	/** Names by UUID, then column (userNameJP, userNameKR, userNameEN). */
	private final Map<String, Map<String, String>> names = new HashMap<String, Map<String, String>>();

	/** Other players from ranking.txt: appName ("*" for every app), scoreNo, UUID, score, name. */
	private final List<String[]> seeds = readData("ranking.txt", 5);

	RankServer() {
		for (String[] row : seeds) {
			for (String column : new String[] {"userNameJP", "userNameKR", "userNameEN"}) {
				name(row[2], column, row[4]);
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> f = GameServers.fields(exchange, GameServers.body(exchange));
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/php/ranking2.php")) {
			GameServers.replyText(exchange, 200, ranking(f));
		} else if (path.equals("/php/adServerDataLoad.php")) {
			GameServers.replyText(exchange, 200, adSettings(f.get("appName"), f.get("local")));
		} else {
			GameServers.replyText(exchange, 404, "not found");
		}
	}

	private synchronized String ranking(Map<String, String> f) {
		String appName = value(f, "appName");
		String scoreNo = value(f, "scoreNo");
		String uuid = value(f, "UUID");
		String column = value(f, "nameLanguage");
		for (String key : f.keySet()) {
			if (key.startsWith("userName")) {
				name(uuid, key, f.get(key));
			}
		}
		long score;
		try {
			score = Long.parseLong(value(f, "score").trim());
		} catch (NumberFormatException e) {
			return "";
		}
		int rankingNum;
		try {
			rankingNum = Integer.parseInt(value(f, "rankingNum").trim());
		} catch (NumberFormatException e) {
			rankingNum = 100;
		}
		record(appName, scoreNo, uuid, score);

		LinkedHashMap<String, Long> board = board(appName, scoreNo);
		List<Map.Entry<String, Long>> rows = new ArrayList<Map.Entry<String, Long>>(board.entrySet());
		// best first; a stable sort keeps who got there first ahead on a tie
		rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		long best = board.get(uuid);
		StringBuilder out = new StringBuilder();
		out.append(best).append('~').append(rows.size()).append('~').append(rankOf(rows, best)).append('~');
		for (int i = 0; i < rows.size() && i < rankingNum; i++) {
			Map<String, String> userNames = names.get(rows.get(i).getKey());
			String name = userNames == null || userNames.get(column) == null ? "" : userNames.get(column);
			// '~' ends a token, so it cannot stand in a name
			out.append(rows.get(i).getValue()).append('~').append(name.replace('~', ' ')).append('~')
					.append(rankOf(rows, rows.get(i).getValue())).append('~');
		}
		return out.toString();
	}

	private static int rankOf(List<Map.Entry<String, Long>> rows, long score) {
		int rank = 1;
		for (Map.Entry<String, Long> row : rows) {
			if (row.getValue() > score) {
				rank++;
			}
		}
		return rank;
	}

	/** The board of appName and scoreNo, made on first use with the other players of ranking.txt. */
	private LinkedHashMap<String, Long> board(String appName, String scoreNo) {
		LinkedHashMap<String, Long> board = boards.get(appName + "/" + scoreNo);
		if (board == null) {
			boards.put(appName + "/" + scoreNo, board = new LinkedHashMap<String, Long>());
			for (String[] row : seeds) {
				if ((row[0].equals("*") || row[0].equals(appName)) && row[1].equals(scoreNo)) {
					board.put(row[2], Long.parseLong(row[3]));
				}
			}
		}
		return board;
	}

	private void record(String appName, String scoreNo, String uuid, long score) {
		LinkedHashMap<String, Long> board = board(appName, scoreNo);
		Long old = board.get(uuid);
		if (old == null || score > old) {
			board.put(uuid, score);
		}
	}

	private void name(String uuid, String column, String name) {
		Map<String, String> userNames = names.get(uuid);
		if (userNames == null) {
			names.put(uuid, userNames = new HashMap<String, String>());
		}
		userNames.put(column, name);
	}

	/** The best score the server keeps for the user, or -1 when it has none. */
	public synchronized long bestScore(String appName, String scoreNo, String uuid) {
		Map<String, Long> board = boards.get(appName + "/" + scoreNo);
		Long best = board == null ? null : board.get(uuid);
		return best == null ? -1 : best;
	}

	private static String adSettings(String appName, String local) {
		// later lines win, so a line for the app or the language overrides a "*" line before it
		Map<String, String> settings = new LinkedHashMap<String, String>();
		for (String[] row : readData("adServerData.txt", 4)) {
			// appName local name count
			if ((row[0].equals("*") || row[0].equals(appName)) && (row[1].equals("*") || row[1].equals(local))) {
				settings.put(row[2], row[3]);
			}
		}
		StringBuilder out = new StringBuilder();
		for (Map.Entry<String, String> setting : settings.entrySet()) {
			out.append(setting.getKey()).append('~').append(setting.getValue()).append('~');
		}
		return out.toString();
	}

	private static String value(Map<String, String> f, String name) {
		return f.get(name) == null ? "" : f.get(name);
	}

	/**
	 * Reads a data file beside this class: one row a line, columns separated by tabs (so a name may
	 * hold spaces), lines starting with '#' and blank lines skipped.
	 */
	static List<String[]> readData(String file, int columns) {
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				RankServer.class.getResourceAsStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] row = line.split("\t+");
				if (row.length == columns) {
					rows.add(row);
				}
			}
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("gameservers: cannot read " + file, e);
		}
		return rows;
	}
}
