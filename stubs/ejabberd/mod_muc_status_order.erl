%% Module of the chat server (Debian's ejabberd, stubs/ejabberd/ejabberd.yml), built and loaded by
%% stubs/start-servers.sh. The app's XMPP library, Smack 4.0, keeps only the last status code of a
%% MUC presence, and its room creation (MultiUserChat.create) needs that code to be 201 ("room
%% created"), which ejabberd sends before 110. This puts the codes of each MUC presence that a
%% client receives in ascending order, so 201 (and a kick's 307, ...) come after 110.
-module(mod_muc_status_order).
-behaviour(gen_mod).
-export([start/2, stop/1, depends/2, mod_options/1, mod_doc/0, user_receive_packet/1]).
-include("xmpp.hrl").

start(Host, _Opts) ->
    ejabberd_hooks:add(user_receive_packet, Host, ?MODULE, user_receive_packet, 50).

stop(Host) ->
    ejabberd_hooks:delete(user_receive_packet, Host, ?MODULE, user_receive_packet, 50).

depends(_Host, _Opts) -> [].

mod_options(_Host) -> [].

mod_doc() -> #{desc => <<"MUC status codes in ascending order, for Smack 4.0 clients">>}.

user_receive_packet({#presence{} = Presence, State}) ->
    case xmpp:get_subtag(Presence, #muc_user{}) of
        #muc_user{status_codes = [_, _ | _] = Codes} = User ->
            {xmpp:set_subtag(Presence, User#muc_user{status_codes = lists:sort(Codes)}), State};
        _ ->
            {Presence, State}
    end;
user_receive_packet(Acc) ->
    Acc.
