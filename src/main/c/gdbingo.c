/*
 * gdbingo: the program's own native library, a plain TCP client for the game server.
 * JNI for every native method of eu.zenlavio.androidlib.NetLibBase and eu.zenlavio.bingo.utils.NetLib.
 *
 * FRAMING (both directions, one TCP stream):
 *
 *   frame = channel (1 byte) | type (2 bytes) | length (4 bytes) | body (length bytes)
 *
 * all numbers big-endian. The body uses DataReader's encoding: int 4 bytes, long 8, short 2,
 * boolean 1 byte (0/1), unsigned byte 1, string = int byte count (-1 = null) then the UTF-8 bytes.
 *
 * Channels: 0 lobby, 1 table (as registerHandler and onNetMsgError number them), 2 state.
 *
 * Server -> client, channels 0 and 1: the message types of GameMessageHandler.createMessage.
 *   update() hands each whole frame to NetLibBase.onNetMsgNotify(type, length, handle) with
 *   handle = channel << 16 | type (DataReader.getMessageType() is the type, getChannel() the channel).
 * Server -> client, channel 2, type 1 STATE (kept here, read by the getters):
 *   int tableId (-1: no seat), int gameId, int ourPosition (-1: not playing), boolean watchers,
 *   int penaltySeconds (left of a wrong report's penalty), boolean correctReport (the last
 *   report), long serverTime (seconds).
 *
 * Client -> server (the body starts with these fields):
 *   101 LOGIN (ch 0):      int versionCode, string deviceId, string countryHelper, long timeZone,
 *                          string loginToken (the login name), string version, string password
 *   102 LOGIN_SID (ch 0):  the same six init values, then string sid, int userId (-1: unknown)
 *   104 PING (ch 0):       int counter                  (the server answers 5: counter, 0)
 *   106 ADD_FRIEND (ch 0): int userId       107 REMOVE_FRIEND (ch 0): int userId
 *   108 CHAT (ch 1):       string text      109 LEAVE_TABLE (ch 1): -
 *   110 RECONNECT_TABLE (ch 0): -           111 JOIN_TABLE (ch 0): int tableId, string host, string info
 *   112 WATCH_TABLE (ch 0): int tableId     113 QUICK_START (ch 0): int amount, int groupType
 *   114 BUTTON (ch 1):     int instanceId, int a, int b
 *   115 BONUS_CHECK (ch 0): -               116 REGISTRATION_BONUS_CHECK (ch 0): -
 *
 * The first frame after connecting is LOGIN (connect) or LOGIN_SID (connectSid). The server
 * answers a refused login with 15 and closes; it ends a session with 14 and closes. A close after
 * 14 or 15 is expected; any other close, a broken socket or a failed connect calls
 * NetLib.onNetMsgError(text, channel) (channel 1 while we hold a seat, else 0).
 * getLastConnectionMode: 0 none, 1 connected, 13 connect failed, 14 connection closed or lost.
 */
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define HEADER_SIZE 7
#define CONNECT_TIMEOUT_MS 5000

#define CH_LOBBY 0
#define CH_TABLE 1
#define CH_STATE 2

#define T_LOGIN 101
#define T_LOGIN_SID 102
#define T_PING 104
#define T_ADD_FRIEND 106
#define T_REMOVE_FRIEND 107
#define T_CHAT 108
#define T_LEAVE_TABLE 109
#define T_RECONNECT_TABLE 110
#define T_JOIN_TABLE 111
#define T_WATCH_TABLE 112
#define T_QUICK_START 113
#define T_BUTTON 114
#define T_BONUS_CHECK 115
#define T_REGISTRATION_BONUS_CHECK 116
#define T_STATE 1

typedef struct {
	unsigned char *data;
	size_t len;
	size_t cap;
} buffer_t;

static pthread_mutex_t lock;
static pthread_once_t lock_once = PTHREAD_ONCE_INIT;

static int sock = -1;
static int connection_mode = 0;
static int suspended = 0;
static int goodbye = 0;
static buffer_t in;

/* the frame that onNetMsgNotify is told about, for getNetMessage */
static const unsigned char *current_body;
static size_t current_len;

/* init's values, sent in the first frame */
static int version_code;
static char *device_id;
static char *country_helper;
static long long time_zone;
static char *login_token;
static char *version;
static char *app_version;

/* a join asked for by joinFriendPart1 and sent by joinFriendPart2 */
static int join_table_id = -1;
static char *join_host;
static char *join_info;

/* state from channel 2 */
static int table_id = -1;
static int game_id = -1;
static int our_position = -1;
static int watchers = 0;
static long long penalty_end_ms = 0;
static int correct_report = 0;
static long long server_time = 0;
static long long server_time_at_ms = 0;

static void init_lock(void)
{
	pthread_mutexattr_t attr;
	pthread_mutexattr_init(&attr);
	pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
	pthread_mutex_init(&lock, &attr);
}

static void lock_state(void)
{
	pthread_once(&lock_once, init_lock);
	pthread_mutex_lock(&lock);
}

static void unlock_state(void)
{
	pthread_mutex_unlock(&lock);
}

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return (long long) tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

/* ---- buffers and encoding ---- */

static void buf_reserve(buffer_t *b, size_t extra)
{
	if (b->len + extra > b->cap) {
		size_t cap = b->cap ? b->cap : 256;
		while (cap < b->len + extra)
			cap *= 2;
		b->data = realloc(b->data, cap);
		b->cap = cap;
	}
}

static void put_bytes(buffer_t *b, const void *p, size_t n)
{
	buf_reserve(b, n);
	memcpy(b->data + b->len, p, n);
	b->len += n;
}

static void put_u8(buffer_t *b, int v)
{
	unsigned char c = (unsigned char) v;
	put_bytes(b, &c, 1);
}

static void put_int(buffer_t *b, int32_t v)
{
	unsigned char c[4] = { (unsigned char) (v >> 24), (unsigned char) (v >> 16), (unsigned char) (v >> 8), (unsigned char) v };
	put_bytes(b, c, 4);
}

static void put_long(buffer_t *b, long long v)
{
	put_int(b, (int32_t) (v >> 32));
	put_int(b, (int32_t) v);
}

static void put_string(buffer_t *b, const char *s)
{
	if (s == NULL) {
		put_int(b, -1);
		return;
	}
	put_int(b, (int32_t) strlen(s));
	put_bytes(b, s, strlen(s));
}

static int32_t get_int(const unsigned char *p)
{
	return (int32_t) (((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3]);
}

static long long get_long(const unsigned char *p)
{
	return ((long long) get_int(p) << 32) | (uint32_t) get_int(p + 4);
}

/* a Java string as a new NUL-terminated UTF-8 string (NULL for null) */
static char *utf8(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return NULL;
	jclass string_class = (*env)->GetObjectClass(env, s);
	jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
	jstring charset = (*env)->NewStringUTF(env, "UTF-8");
	jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, s, get_bytes, charset);
	jsize n = (*env)->GetArrayLength(env, bytes);
	char *out = malloc((size_t) n + 1);
	(*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) out);
	out[n] = 0;
	(*env)->DeleteLocalRef(env, bytes);
	(*env)->DeleteLocalRef(env, charset);
	(*env)->DeleteLocalRef(env, string_class);
	return out;
}

static void replace(char **field, char *value)
{
	free(*field);
	*field = value;
}

/* ---- connection ---- */

static void close_socket(void)
{
	if (sock >= 0)
		close(sock);
	sock = -1;
	in.len = 0;
}

static void report_error(JNIEnv *env, const char *text)
{
	int channel = table_id >= 0 ? CH_TABLE : CH_LOBBY;
	jclass netlib = (*env)->FindClass(env, "eu/zenlavio/bingo/utils/NetLib");
	if (netlib == NULL)
		return;
	jmethodID on_error = (*env)->GetStaticMethodID(env, netlib, "onNetMsgError", "(Ljava/lang/String;I)V");
	jstring message = (*env)->NewStringUTF(env, text);
	(*env)->CallStaticVoidMethod(env, netlib, on_error, message, channel);
	(*env)->DeleteLocalRef(env, message);
	(*env)->DeleteLocalRef(env, netlib);
}

/* the connection broke: close it and tell the app, unless the server said goodbye first */
static void lose_connection(JNIEnv *env, const char *text)
{
	close_socket();
	connection_mode = 14;
	if (!goodbye)
		report_error(env, text);
}

static int send_frame(JNIEnv *env, int channel, int type, const buffer_t *body)
{
	buffer_t frame = { 0 };
	int ok = 1;

	lock_state();
	if (sock < 0) {
		unlock_state();
		return 0;
	}
	put_u8(&frame, channel);
	put_u8(&frame, type >> 8);
	put_u8(&frame, type);
	put_int(&frame, body ? (int32_t) body->len : 0);
	if (body)
		put_bytes(&frame, body->data, body->len);

	size_t sent = 0;
	while (sent < frame.len) {
		ssize_t n = send(sock, frame.data + sent, frame.len - sent, MSG_NOSIGNAL);
		if (n > 0) {
			sent += (size_t) n;
		} else if (n < 0 && (errno == EAGAIN || errno == EWOULDBLOCK || errno == EINTR)) {
			struct pollfd p = { sock, POLLOUT, 0 };
			poll(&p, 1, 1000);
		} else {
			ok = 0;
			break;
		}
	}
	free(frame.data);
	if (!ok) {
		char text[160];
		snprintf(text, sizeof text, "Connection to the game server lost (%s)", strerror(errno));
		lose_connection(env, text);
	}
	unlock_state();
	return ok;
}

static void send_empty(JNIEnv *env, int channel, int type)
{
	send_frame(env, channel, type, NULL);
}

static void send_ints(JNIEnv *env, int channel, int type, int count, int a, int b, int c)
{
	buffer_t body = { 0 };
	int values[3] = { a, b, c };
	for (int i = 0; i < count; i++)
		put_int(&body, values[i]);
	send_frame(env, channel, type, &body);
	free(body.data);
}

/* opens the socket to "host:port"; returns 0 and sets text on failure */
static int open_socket(const char *address, char *text, size_t text_size)
{
	char host[256];
	const char *colon = strrchr(address, ':');
	if (colon == NULL || (size_t) (colon - address) >= sizeof host) {
		snprintf(text, text_size, "Bad game server address: %s", address);
		return 0;
	}
	memcpy(host, address, (size_t) (colon - address));
	host[colon - address] = 0;

	struct addrinfo hints, *found = NULL;
	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	int rc = getaddrinfo(host, colon + 1, &hints, &found);
	if (rc != 0) {
		snprintf(text, text_size, "Cannot find the game server %s (%s)", address, gai_strerror(rc));
		return 0;
	}

	int err = ECONNREFUSED;
	for (struct addrinfo *a = found; a != NULL && sock < 0; a = a->ai_next) {
		int fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
		if (fd < 0) {
			err = errno;
			continue;
		}
		fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) | O_NONBLOCK);
		if (connect(fd, a->ai_addr, a->ai_addrlen) < 0 && errno != EINPROGRESS) {
			err = errno;
			close(fd);
			continue;
		}
		struct pollfd p = { fd, POLLOUT, 0 };
		int ready = poll(&p, 1, CONNECT_TIMEOUT_MS);
		socklen_t len = sizeof err;
		if (ready <= 0) {
			err = ETIMEDOUT;
		} else if (getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0) {
			sock = fd;
			continue;
		}
		close(fd);
	}
	freeaddrinfo(found);
	if (sock < 0) {
		snprintf(text, text_size, "Cannot connect to the game server (%s)", strerror(err));
		return 0;
	}
	return 1;
}

static void put_init_values(buffer_t *body)
{
	put_int(body, version_code);
	put_string(body, device_id);
	put_string(body, country_helper);
	put_long(body, time_zone);
	put_string(body, login_token);
	put_string(body, version != NULL && version[0] ? version : app_version);
}

static void reset_state(void)
{
	table_id = -1;
	game_id = -1;
	our_position = -1;
	watchers = 0;
	penalty_end_ms = 0;
	correct_report = 0;
	goodbye = 0;
}

/* connects and sends the first frame, whose body is given */
static jboolean open_session(JNIEnv *env, jstring host, int type, buffer_t *body)
{
	char text[320];
	char *address = utf8(env, host);
	int ok;

	lock_state();
	close_socket();
	reset_state();
	ok = open_socket(address, text, sizeof text);
	connection_mode = ok ? 1 : 13;
	unlock_state();
	free(address);

	if (!ok) {
		report_error(env, text);
		return JNI_FALSE;
	}
	return send_frame(env, CH_LOBBY, type, body) ? JNI_TRUE : JNI_FALSE;
}

static void apply_state(const unsigned char *p, size_t len)
{
	if (len < 26)
		return;
	table_id = get_int(p);
	game_id = get_int(p + 4);
	our_position = get_int(p + 8);
	watchers = p[12] != 0;
	penalty_end_ms = now_ms() + (long long) get_int(p + 13) * 1000LL;
	correct_report = p[17] != 0;
	server_time = get_long(p + 18);
	server_time_at_ms = now_ms();
}

/* ---- NetLibBase ---- */

JNIEXPORT jboolean JNICALL Java_eu_zenlavio_androidlib_NetLibBase_connect(JNIEnv *env, jclass cls, jstring host, jstring password)
{
	buffer_t body = { 0 };
	char *pw = utf8(env, password);
	lock_state();
	put_init_values(&body);
	unlock_state();
	put_string(&body, pw);
	free(pw);
	jboolean ok = open_session(env, host, T_LOGIN, &body);
	free(body.data);
	return ok;
}

JNIEXPORT jboolean JNICALL Java_eu_zenlavio_androidlib_NetLibBase_connectSid(JNIEnv *env, jclass cls, jstring host, jstring sid, jint user_id)
{
	buffer_t body = { 0 };
	char *s = utf8(env, sid);
	lock_state();
	put_init_values(&body);
	unlock_state();
	put_string(&body, s);
	put_int(&body, user_id);
	free(s);
	jboolean ok = open_session(env, host, T_LOGIN_SID, &body);
	free(body.data);
	return ok;
}

JNIEXPORT void JNICALL Java_eu_zenlavio_androidlib_NetLibBase_shutdown(JNIEnv *env, jclass cls)
{
	lock_state();
	close_socket();
	reset_state();
	connection_mode = 0;
	unlock_state();
}

JNIEXPORT void JNICALL Java_eu_zenlavio_androidlib_NetLibBase_sendPing(JNIEnv *env, jclass cls, jint counter)
{
	send_ints(env, CH_LOBBY, T_PING, 1, counter, 0, 0);
}

JNIEXPORT void JNICALL Java_eu_zenlavio_androidlib_NetLibBase_addToFriends(JNIEnv *env, jclass cls, jint user_id)
{
	send_ints(env, CH_LOBBY, T_ADD_FRIEND, 1, user_id, 0, 0);
}

JNIEXPORT void JNICALL Java_eu_zenlavio_androidlib_NetLibBase_removeFromFriends(JNIEnv *env, jclass cls, jint user_id)
{
	send_ints(env, CH_LOBBY, T_REMOVE_FRIEND, 1, user_id, 0, 0);
}

/*
 * Reads what has arrived without blocking and hands each whole frame to onNetMsgNotify on this
 * thread. Returns whether it handed over any frame.
 */
JNIEXPORT jboolean JNICALL Java_eu_zenlavio_androidlib_NetLibBase_update(JNIEnv *env, jclass cls)
{
	jboolean delivered = JNI_FALSE;
	int closed = 0;
	char text[160] = "Connection to the game server closed";

	lock_state();
	if (sock < 0 || suspended) {
		unlock_state();
		return JNI_FALSE;
	}
	for (;;) {
		buf_reserve(&in, 4096);
		ssize_t n = recv(sock, in.data + in.len, in.cap - in.len, 0);
		if (n > 0) {
			in.len += (size_t) n;
		} else if (n == 0) {
			closed = 1;
			break;
		} else if (errno == EINTR) {
			continue;
		} else {
			if (errno != EAGAIN && errno != EWOULDBLOCK) {
				snprintf(text, sizeof text, "Connection to the game server lost (%s)", strerror(errno));
				closed = 1;
			}
			break;
		}
	}

	jmethodID notify = (*env)->GetStaticMethodID(env, cls, "onNetMsgNotify", "(III)V");
	size_t offset = 0;
	while (in.len - offset >= HEADER_SIZE) {
		const unsigned char *p = in.data + offset;
		int channel = p[0];
		int type = (p[1] << 8) | p[2];
		size_t len = (uint32_t) get_int(p + 3);
		if (in.len - offset - HEADER_SIZE < len)
			break;
		offset += HEADER_SIZE + len;
		if (channel == CH_STATE) {
			if (type == T_STATE)
				apply_state(p + HEADER_SIZE, len);
			continue;
		}
		if (type == 14 || type == 15)
			goodbye = 1;
		current_body = p + HEADER_SIZE;
		current_len = len;
		(*env)->CallStaticVoidMethod(env, cls, notify, type, (jint) len, (jint) ((channel << 16) | type));
		current_body = NULL;
		delivered = JNI_TRUE;
		if ((*env)->ExceptionCheck(env) || sock < 0)
			break;
	}
	if (sock >= 0) {
		memmove(in.data, in.data + offset, in.len - offset);
		in.len -= offset;
		if (closed && !(*env)->ExceptionCheck(env))
			lose_connection(env, text);
	}
	unlock_state();
	return delivered;
}

JNIEXPORT void JNICALL Java_eu_zenlavio_androidlib_NetLibBase_getNetMessage(JNIEnv *env, jclass cls, jbyteArray data)
{
	if (current_body == NULL)
		return;
	jsize n = (*env)->GetArrayLength(env, data);
	if ((size_t) n > current_len)
		n = (jsize) current_len;
	(*env)->SetByteArrayRegion(env, data, 0, n, (const jbyte *) current_body);
}

/* ---- NetLib ---- */

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_init(JNIEnv *env, jclass cls, jint code, jstring device, jstring country, jlong zone, jstring token, jstring ver)
{
	char *d = utf8(env, device), *c = utf8(env, country), *t = utf8(env, token), *v = utf8(env, ver);
	lock_state();
	version_code = code;
	replace(&device_id, d);
	replace(&country_helper, c);
	time_zone = zone;
	replace(&login_token, t);
	replace(&version, v);
	unlock_state();
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_setAppVersion(JNIEnv *env, jclass cls, jstring ver)
{
	char *v = utf8(env, ver);
	lock_state();
	replace(&app_version, v);
	unlock_state();
}

JNIEXPORT jint JNICALL Java_eu_zenlavio_bingo_utils_NetLib_getLastConnectionMode(JNIEnv *env, jclass cls)
{
	return connection_mode;
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_suspendListeners(JNIEnv *env, jclass cls)
{
	lock_state();
	suspended = 1;
	unlock_state();
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_resumeListeners(JNIEnv *env, jclass cls)
{
	lock_state();
	suspended = 0;
	unlock_state();
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_sendChatMessage(JNIEnv *env, jclass cls, jstring message)
{
	buffer_t body = { 0 };
	char *text = utf8(env, message);
	put_string(&body, text);
	free(text);
	send_frame(env, CH_TABLE, T_CHAT, &body);
	free(body.data);
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_leaveCurrentTable(JNIEnv *env, jclass cls)
{
	send_empty(env, CH_TABLE, T_LEAVE_TABLE);
	lock_state();
	table_id = -1;
	our_position = -1;
	unlock_state();
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_reconnectToOwnTable(JNIEnv *env, jclass cls)
{
	send_empty(env, CH_LOBBY, T_RECONNECT_TABLE);
}

/* keeps the table to join; true when connected, so that joinFriendPart2 can send it */
JNIEXPORT jboolean JNICALL Java_eu_zenlavio_bingo_utils_NetLib_joinFriendPart1(JNIEnv *env, jclass cls, jint table, jstring host, jstring info)
{
	char *h = utf8(env, host), *i = utf8(env, info);
	lock_state();
	join_table_id = table;
	replace(&join_host, h);
	replace(&join_info, i);
	jboolean ok = sock >= 0 && table >= 0 ? JNI_TRUE : JNI_FALSE;
	unlock_state();
	return ok;
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_joinFriendPart2(JNIEnv *env, jclass cls)
{
	buffer_t body = { 0 };
	lock_state();
	put_int(&body, join_table_id);
	put_string(&body, join_host);
	put_string(&body, join_info);
	join_table_id = -1;
	unlock_state();
	send_frame(env, CH_LOBBY, T_JOIN_TABLE, &body);
	free(body.data);
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_sendWatchTable(JNIEnv *env, jclass cls, jint table)
{
	send_ints(env, CH_LOBBY, T_WATCH_TABLE, 1, table, 0, 0);
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_sendQuickStart(JNIEnv *env, jclass cls, jint amount, jint group_type)
{
	send_ints(env, CH_LOBBY, T_QUICK_START, 2, amount, group_type, 0);
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_sendButtonClicked(JNIEnv *env, jclass cls, jint instance_id, jint a, jint b)
{
	send_ints(env, CH_TABLE, T_BUTTON, 3, instance_id, a, b);
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_sendBonusCheck(JNIEnv *env, jclass cls)
{
	send_empty(env, CH_LOBBY, T_BONUS_CHECK);
}

JNIEXPORT void JNICALL Java_eu_zenlavio_bingo_utils_NetLib_sendRegistrationBonusCheck(JNIEnv *env, jclass cls)
{
	send_empty(env, CH_LOBBY, T_REGISTRATION_BONUS_CHECK);
}

JNIEXPORT jint JNICALL Java_eu_zenlavio_bingo_utils_NetLib_getCurrentTableId(JNIEnv *env, jclass cls)
{
	return table_id;
}

JNIEXPORT jint JNICALL Java_eu_zenlavio_bingo_utils_NetLib_getCurrentGameID(JNIEnv *env, jclass cls)
{
	return game_id;
}

JNIEXPORT jint JNICALL Java_eu_zenlavio_bingo_utils_NetLib_getOurPosition(JNIEnv *env, jclass cls)
{
	return our_position;
}

JNIEXPORT jboolean JNICALL Java_eu_zenlavio_bingo_utils_NetLib_areThereAnyWatchers(JNIEnv *env, jclass cls)
{
	return watchers ? JNI_TRUE : JNI_FALSE;
}

/* seconds left of the penalty for a wrong report, 0 when none */
JNIEXPORT jint JNICALL Java_eu_zenlavio_bingo_utils_NetLib_getPenaltyLeft(JNIEnv *env, jclass cls)
{
	lock_state();
	long long left = penalty_end_ms - now_ms();
	unlock_state();
	return left > 0 ? (jint) ((left + 999) / 1000) : 0;
}

/* the server's clock, run on from its last state; this machine's clock before any state */
JNIEXPORT jlong JNICALL Java_eu_zenlavio_bingo_utils_NetLib_getServerTimeInSeconds(JNIEnv *env, jclass cls)
{
	lock_state();
	jlong t = server_time_at_ms ? server_time + (now_ms() - server_time_at_ms) / 1000 : (jlong) time(NULL);
	unlock_state();
	return t;
}

JNIEXPORT jboolean JNICALL Java_eu_zenlavio_bingo_utils_NetLib_correctReport(JNIEnv *env, jclass cls)
{
	return correct_report ? JNI_TRUE : JNI_FALSE;
}
