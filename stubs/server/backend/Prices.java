// Stand-in for the backend's quotation service: price history from a seed, live ticks, minute and K-line series.
package backend;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each quote keeps about 8 trade days of minute prices (inside its trading hours) and some 2900
 * older daily bars before them, both walked backwards from the price in data.json. Ticks move the
 * price and extend the minute list; every series and indicator is computed from these.
 */
final class Prices {
    static final long MINUTE = 60000L;
    static final ZoneId ZONE = ZoneId.systemDefault();
    private static final int OLD_DAYS = 2900;

    static final class Quote {
        String code, name, hours;
        int exchangeId, digits;
        double volatility, price;
        long time;
        final List<Bar> old = new ArrayList<>();
        /** {minute millis, last price in the minute, volume, trade date as epoch day}, ascending. */
        final List<double[]> mins = new ArrayList<>();
    }

    /** One candle: period is its day (epoch day) or its bucket of minutes, time the label it is sent with. */
    static final class Bar {
        String time;
        long period;
        double open, high, low, close, volume;

        Bar(long period, String time, double open, double high, double low, double close, double volume) {
            this.period = period; this.time = time; this.open = open; this.high = high; this.low = low; this.close = close; this.volume = volume;
        }

        void add(double hi, double lo, double last, double vol) {
            high = Math.max(high, hi); low = Math.min(low, lo); close = last; volume += vol;
        }
    }

    final Map<String, Quote> quotes = new LinkedHashMap<>();
    private final Random rnd;

    Prices(List<Map<String, Object>> list, long now, long seed) {
        rnd = new Random(seed);
        for (Map<String, Object> m : list) {
            Quote q = new Quote();
            q.code = (String) m.get("code");
            q.name = (String) m.get("name");
            q.hours = m.containsKey("hours") ? (String) m.get("hours") : "04:00-次日04:00";
            q.exchangeId = ((Number) m.get("exchangeId")).intValue();
            q.digits = ((Number) m.get("digits")).intValue();
            q.volatility = ((Number) m.get("vol")).doubleValue();
            q.price = ((Number) m.get("price")).doubleValue();
            q.time = now;
            seed(q, new Random(seed ^ q.code.hashCode()), now);
            quotes.put(q.code, q);
        }
    }

    private void seed(Quote q, Random r, long now) {
        LocalDate today = tradeDate(q, now);
        long last = Long.MIN_VALUE;
        for (LocalDate d = today.minusDays(7); !d.isAfter(today); d = d.plusDays(1)) {
            for (long[] s : sessions(q.hours, d)) {
                for (long t = s[0]; t < s[1] && t <= now; t += MINUTE) {
                    if (t > last) {
                        q.mins.add(new double[]{t, 0, 0, d.toEpochDay()});
                        last = t;
                    }
                }
            }
        }
        double p = q.price;
        for (int i = q.mins.size() - 1; i >= 0; i--) {
            q.mins.get(i)[1] = round(q, p);
            q.mins.get(i)[2] = 20 + r.nextInt(180);
            p = p / (1 + q.volatility * r.nextGaussian());
        }
        double dv = q.volatility * 20, c = p;
        long day = today.minusDays(7).toEpochDay();
        for (int i = 0; i < OLD_DAYS; i++) {
            day--;
            double o = c / (1 + dv * r.nextGaussian());
            double h = Math.max(o, c) * (1 + Math.abs(r.nextGaussian()) * dv / 2);
            double l = Math.min(o, c) * (1 - Math.abs(r.nextGaussian()) * dv / 2);
            q.old.add(new Bar(day, LocalDate.ofEpochDay(day).toString(), round(q, o), round(q, h), round(q, l),
                    round(q, c), 20000 + r.nextInt(60000)));
            c = o;
        }
        Collections.reverse(q.old);
    }

    /** Sessions of a trade date as {start, end} millis; "次日" puts a time on the next day. */
    static List<long[]> sessions(String hours, LocalDate d) {
        List<long[]> out = new ArrayList<>();
        for (String part : hours.split(",")) {
            String[] se = part.split("-");
            out.add(new long[]{at(d, se[0]), at(d, se[1])});
        }
        return out;
    }

    private static long at(LocalDate d, String hm) {
        String[] x = hm.replace("次日", "").trim().split(":");
        return d.plusDays(hm.contains("次日") ? 1 : 0).atTime(Integer.parseInt(x[0]), Integer.parseInt(x[1]))
                .atZone(ZONE).toInstant().toEpochMilli();
    }

    static LocalDate tradeDate(Quote q, long t) {
        LocalDate d = Instant.ofEpochMilli(t).atZone(ZONE).toLocalDate();
        return t < sessions(q.hours, d).get(0)[0] ? d.minusDays(1) : d;
    }

    static boolean inSession(Quote q, long t) {
        for (long[] s : sessions(q.hours, tradeDate(q, t))) {
            if (t >= s[0] && t < s[1]) return true;
        }
        return false;
    }

    static double round(Quote q, double p) {
        double f = Math.pow(10, q.digits);
        return Math.round(p * f) / f;
    }

    static String text(Quote q, double p) {
        return String.format(java.util.Locale.ROOT, "%." + q.digits + "f", p);
    }

    static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    /** Moves every quote that is in session by one random step; returns the moved quotes. */
    List<Quote> tick(long now, double seconds) {
        List<Quote> moved = new ArrayList<>();
        for (Quote q : quotes.values()) {
            if (!inSession(q, now)) continue;
            q.price = round(q, q.price * (1 + q.volatility * Math.sqrt(seconds / 60) * rnd.nextGaussian()));
            q.time = now;
            long m = now / MINUTE * MINUTE;
            double[] last = q.mins.get(q.mins.size() - 1);
            if ((long) last[0] == m) {
                last[1] = q.price;
                last[2] += 1 + rnd.nextInt(5);
            } else {
                q.mins.add(new double[]{m, q.price, 1 + rnd.nextInt(5), tradeDate(q, now).toEpochDay()});
            }
            moved.add(q);
        }
        return moved;
    }

    static String status(Quote q, long now) {
        return inSession(q, now) ? "交易中" : "休市";
    }

    /** The minutes of the latest trade date that has prices. */
    static List<double[]> today(Quote q) {
        double day = q.mins.get(q.mins.size() - 1)[3];
        int i = q.mins.size();
        while (i > 0 && q.mins.get(i - 1)[3] == day) i--;
        return q.mins.subList(i, q.mins.size());
    }

    /** Last price before the latest trade date. */
    static double previousClose(Quote q) {
        int i = q.mins.size() - today(q).size();
        return i > 0 ? q.mins.get(i - 1)[1] : q.old.get(q.old.size() - 1).close;
    }

    static double open(Quote q) {
        return today(q).get(0)[1];
    }

    /** Bars of a period: DAY, WEEK, MONTH, YEAR, MIN05, MIN30 or MIN60, oldest first. */
    static List<Bar> bars(Quote q, String type) {
        List<Bar> out = new ArrayList<>();
        if (type.startsWith("MIN")) {
            long n = Integer.parseInt(type.substring(3)) * MINUTE;
            Bar b = null;
            for (double[] m : q.mins) {
                long k = (long) m[0] / n;
                if (b == null || b.period != k) {
                    out.add(b = new Bar(k, fmt(k * n, "yyyy-MM-dd HH:mm"), m[1], m[1], m[1], m[1], m[2]));
                } else {
                    b.add(m[1], m[1], m[1], m[2]);
                }
            }
            return out;
        }
        out.addAll(q.old);
        Bar b = null;
        for (double[] m : q.mins) {
            long k = (long) m[3];
            if (b == null || b.period != k) {
                out.add(b = new Bar(k, LocalDate.ofEpochDay(k).toString(), m[1], m[1], m[1], m[1], m[2]));
            } else {
                b.add(m[1], m[1], m[1], m[2]);
            }
        }
        if ("DAY".equals(type)) return out;
        List<Bar> grouped = new ArrayList<>();
        String key = null;
        b = null;
        for (Bar d : out) {
            String k = "WEEK".equals(type) ? String.valueOf(d.period - Math.floorMod(d.period + 3, 7))
                    : d.time.substring(0, "MONTH".equals(type) ? 7 : 4);
            if (!k.equals(key)) {
                key = k;
                grouped.add(b = new Bar(d.period, "WEEK".equals(type) ? d.time : k, d.open, d.high, d.low, d.close, d.volume));
            } else {
                b.add(d.high, d.low, d.close, d.volume);
            }
        }
        return grouped;
    }

    /**
     * The newest count bars of a period, newest first, with MA5/10/20/30, EMA12/26, DIF, DEA,
     * MACD = 2(DIF-DEA), KDJ(9,3,3), RSI6/12/24 (smoothed) and BOLL(20,2) worked out over the
     * whole series.
     */
    static List<Map<String, Object>> kline(Quote q, String type, int count) {
        List<Bar> bars = bars(q, type);
        List<Map<String, Object>> out = new ArrayList<>();
        double e12 = 0, e26 = 0, dea = 0, k = 50, d = 50;
        int[] rn = {6, 12, 24};
        double[] up = new double[3], all = new double[3];
        for (int i = 0; i < bars.size(); i++) {
            Bar b = bars.get(i);
            if (i == 0) {
                e12 = e26 = b.close;
            } else {
                e12 = (2 * b.close + 11 * e12) / 13;
                e26 = (2 * b.close + 25 * e26) / 27;
            }
            double dif = e12 - e26;
            dea = i == 0 ? dif : (2 * dif + 8 * dea) / 10;
            double hh = b.high, ll = b.low;
            for (int j = Math.max(0, i - 8); j < i; j++) {
                hh = Math.max(hh, bars.get(j).high);
                ll = Math.min(ll, bars.get(j).low);
            }
            double rsv = hh == ll ? 50 : (b.close - ll) / (hh - ll) * 100;
            k = (2 * k + rsv) / 3;
            d = (2 * d + k) / 3;
            double change = i == 0 ? 0 : b.close - bars.get(i - 1).close;
            double[] rsi = new double[3];
            for (int r = 0; r < 3; r++) {
                up[r] = (Math.max(change, 0) + (rn[r] - 1) * up[r]) / rn[r];
                all[r] = (Math.abs(change) + (rn[r] - 1) * all[r]) / rn[r];
                rsi[r] = all[r] == 0 ? 50 : up[r] / all[r] * 100;
            }
            if (i < bars.size() - count) continue;
            double mid = ma(bars, i, 20), sd = 0;
            int n = Math.min(20, i + 1);
            for (int j = i - n + 1; j <= i; j++) sd += (bars.get(j).close - mid) * (bars.get(j).close - mid);
            sd = Math.sqrt(sd / n);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("quotationCode", q.code);
            m.put("dataTime", b.time);
            Object[] kv = {"openPrice", b.open, "closePrice", b.close, "highPrice", b.high, "lowPrice", b.low, "volume", b.volume,
                    "EMA12", e12, "EMA26", e26, "DIF", dif, "DEA", dea, "MACD", 2 * (dif - dea),
                    "MA5", ma(bars, i, 5), "MA10", ma(bars, i, 10), "MA20", mid, "MA30", ma(bars, i, 30),
                    "KDJ_K", k, "KDJ_D", d, "KDJ_J", 3 * k - 2 * d, "RSI6", rsi[0], "RSI12", rsi[1], "RSI24", rsi[2],
                    "UPPER", mid + 2 * sd, "MID", mid, "LOWER", mid - 2 * sd};
            for (int j = 0; j < kv.length; j += 2) {
                m.put((String) kv[j], Math.round((Double) kv[j + 1] * 10000) / 10000.0);
            }
            out.add(m);
        }
        Collections.reverse(out);
        return out;
    }

    /** Mean close of the n bars ending at i (fewer at the start of the series). */
    private static double ma(List<Bar> bars, int i, int n) {
        double s = 0;
        int from = Math.max(0, i - n + 1);
        for (int j = from; j <= i; j++) s += bars.get(j).close;
        return s / (i - from + 1);
    }
}
